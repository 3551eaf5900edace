/*
 * Holds a shared table of nine int weights in descending order.
 */
package app.core;

public interface LevelWeights {
    int[] levels = {14, 10, 7, 6, 5, 4, 3, 2, 1};
}
