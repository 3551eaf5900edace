/*
 * Returns one for 1 and few for 2 through 4. Every other count, including 0 and negatives, is
 * other.
 */
package app.core;

public class OneFewOtherRules extends PluralRules {
    @Override
    public int category(int n) {
        if (n == 1) {
            return 2;
        }
        if (n >= 2 && n <= 4) {
            return 8;
        }
        return 0;
    }
}
