/*
 * Returns zero for 0 and one for counts ending in 1 but not in 11, so 21 is one but 111 is not.
 * All else is other.
 */
package app.core;

public class PortugueseRules extends PluralRules {
    @Override
    public int category(int n) {
        if (n == 0) {
            return 1;
        }
        if (n % 10 != 1 || n % 100 == 11) {
            return 0;
        }
        return 2;
    }
}
