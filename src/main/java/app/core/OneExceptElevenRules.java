/*
 * Returns one for counts whose last digit is 1, except 11 itself, so 111 is still one; all else is
 * other.
 */
package app.core;

public class OneExceptElevenRules extends PluralRules {
    @Override
    public int category(int n) {
        if (n % 10 != 1 || n == 11) {
            return 0;
        }
        return 2;
    }
}
