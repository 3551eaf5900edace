/*
 * Immutable holder for two ints, set once in the constructor and readable within the package.
 */
package app.core;

public final class IntPair4 {
    final int first;
    final int second;

    public IntPair4(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
