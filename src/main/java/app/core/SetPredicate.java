package app.core;

import java.util.Arrays;

/** Matches any char of a sorted set. */
final class SetPredicate extends CharMatcher {
    private final char[] sorted;

    SetPredicate(char[] sorted) {
        this.sorted = sorted;
    }

    @Override
    public boolean matches(char c) {
        return Arrays.binarySearch(this.sorted, c) >= 0;
    }
}
