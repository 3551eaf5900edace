package app.core;

/** The halfwidth forms of the Halfwidth and Fullwidth Forms block. */
final class HalfwidthPredicate extends CharMatcher {
    @Override
    public boolean matches(char c) {
        return (c >= '\uff61' && c <= '\uffdc') || (c >= '\uffe8' && c <= '\uffee');
    }
}
