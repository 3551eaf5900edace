/*
 * Returns one only for exactly 1. Returns few when the last digit is 2–4 and the last two digits
 * are not 12–14, as with 22 or 104. Everything else, including 21, is other.
 */
package app.core;

public class OneFewRules extends PluralRules {
    @Override
    public int category(int n) {
        int nTwo = n % 100;
        int nOne = n % 10;
        if (n == 1) {
            return 2;
        }
        if (nOne >= 2 && nOne <= 4 && (nTwo < 12 || nTwo > 14)) {
            return 8;
        }
        return 0;
    }
}
