/*
 * Returns zero for 0 and one for 1. Negatives and every count from 2 up get other.
 */
package app.core;

public class FractionRules extends PluralRules {
    @Override
    public int category(int n) {
        if (n == 0) {
            return 1;
        }
        if (n <= 0 || n >= 2) {
            return 0;
        }
        return 2;
    }
}
