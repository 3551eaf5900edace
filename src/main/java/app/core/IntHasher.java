/*
 * Folds a value into a running hash as hash*37+value; combine(2, 5) gives 79.
 */
package app.core;

public class IntHasher {
    public static int combine(int hash, int value) {
        return value + scale(hash);
    }

    private static int scale(int hash) {
        return hash * 37;
    }
}
