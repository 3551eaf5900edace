package app.core;

/** Any Unicode letter. */
final class AlphaPredicate extends CharMatcher {
    @Override
    public boolean matches(char c) {
        return Character.isLetter(c);
    }
}
