/*
 * Returns one for 1, and few for 0 or last two digits 2–10. Returns many for last two digits
 * 11–19, so 112 is many, while 101 and 120 are other.
 */
package app.core;

public class OrdinalRules extends PluralRules {
    @Override
    public int category(int n) {
        int nTwo = n % 100;
        if (n == 1) {
            return 2;
        }
        if (n == 0 || (nTwo >= 2 && nTwo <= 10)) {
            return 8;
        }
        if (nTwo < 11 || nTwo > 19) {
            return 0;
        }
        return 16;
    }
}
