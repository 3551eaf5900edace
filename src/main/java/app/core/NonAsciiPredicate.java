package app.core;

/** Any char above the ASCII range. */
final class NonAsciiPredicate extends CharMatcher {
    @Override
    public boolean matches(char c) {
        return c > '\u007f';
    }
}
