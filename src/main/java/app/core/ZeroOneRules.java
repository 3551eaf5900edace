/*
 * Returns one for 0 and 1, and other for negatives and counts of 2 or more.
 */
package app.core;

public class ZeroOneRules extends PluralRules {
    @Override
    public int category(int n) {
        if (n < 0 || n >= 2) {
            return 0;
        }
        return 2;
    }
}
