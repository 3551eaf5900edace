package app.core;

/** Matches no char. */
final class NonePredicate extends CharMatcher {
    @Override
    public boolean matches(char c) {
        return false;
    }
}
