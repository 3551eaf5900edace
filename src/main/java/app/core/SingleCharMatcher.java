package app.core;

/** Matches one given char. */
final class SingleCharMatcher extends CharMatcher {
    private final char match;

    SingleCharMatcher(char match) {
        this.match = match;
    }

    @Override
    public boolean matches(char c) {
        return c == this.match;
    }
}
