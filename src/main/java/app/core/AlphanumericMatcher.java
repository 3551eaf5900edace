package app.core;

final class AlphanumericMatcher extends CharMatcher {
    @Override
    public boolean matches(char c) {
        // Accepts any Unicode letter or digit, not only ASCII.
        return Character.isLetterOrDigit(c);
    }
}
