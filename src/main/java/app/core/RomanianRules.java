/*
 * Returns one when the last digit is 1 and few when it is 2–9, unless the last two digits are
 * 11–19. Those, and a last digit of 0, give other, so 21 is one and 13 is other.
 */
package app.core;

public class RomanianRules extends PluralRules {
    @Override
    public int category(int n) {
        int nHundred = n % 100;
        int nTen = n % 10;
        if (nTen == 1 && (nHundred < 11 || nHundred > 19)) {
            return 2;
        }
        if (nTen >= 2 && nTen <= 9 && (nHundred < 11 || nHundred > 19)) {
            return 8;
        }
        return 0;
    }
}
