package app.core;

/** Matches either of two given chars. */
final class PairPredicate extends CharMatcher {
    private final char first;
    private final char second;

    PairPredicate(char first, char second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean matches(char c) {
        return c == this.first || c == this.second;
    }
}
