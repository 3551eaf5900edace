/*
 * Returns one for 1, and few for 0 or when the last two digits are 1–19, as with 101 or 115. All
 * else is other.
 */
package app.core;

public class OneRangeRules extends PluralRules {
    @Override
    public int category(int n) {
        int nTwo = n % 100;
        if (n == 1) {
            return 2;
        }
        if (n == 0 || (nTwo >= 1 && nTwo <= 19)) {
            return 8;
        }
        return 0;
    }
}
