/*
 * Returns one for last digit 1 except last two digits 11, and few for last digit 2–4 outside last
 * two digits 12–14. Returns many for last digit 0 or 5–9, or last two digits 11–14. Negatives with
 * a nonzero last digit, such as -3, fall to other.
 */
package app.core;

public class SlavicPluralRules extends PluralRules {
    @Override
    public int category(int n) {
        int nHundred = n % 100;
        int nTen = n % 10;
        if (nTen == 1 && nHundred != 11) {
            return 2;
        }
        if (nTen >= 2 && nTen <= 4 && (nHundred < 12 || nHundred > 14)) {
            return 8;
        }
        if (nTen == 0 || ((nTen >= 5 && nTen <= 9) || (nHundred >= 11 && nHundred <= 14))) {
            return 16;
        }
        return 0;
    }
}
