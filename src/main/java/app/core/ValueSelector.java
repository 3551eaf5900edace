/*
 * Picks one of the caller's values by an int code: 1 gives yang, 2 to 4 give ying, and anything
 * else gives none. pickWithThreshold returns toolOld for 14 and up before that, and pickWhenZero
 * returns zero for 0, so 0 yields none elsewhere.
 */
package app.core;

public final class ValueSelector {
    public static int pickByCase(final int value, final int yang, final int ying, final int none) {
        switch (value) {
            case 1:
                return yang;
            case 2:
            case 3:
            case 4:
                return ying;
            default:
                return none;
        }
    }

    public static int pickWithThreshold(final int value, final int yang, final int ying, final int none, final int toolOld) {
        if (value >= 14) {
            return toolOld;
        }
        return pickByCase(value, yang, ying, none);
    }

    public static int pickWhenZero(final int value, final int zero, final int yang, final int ying, final int none, final int toolOld) {
        return (value == 0) ? zero : pickWithThreshold(value, yang, ying, none, toolOld);
    }
}
