/*
 * Returns one for exactly 1 and other for every other count.
 */
package app.core;

public class OneOnlyRules extends PluralRules {
    @Override
    public int category(int n) {
        return n == 1 ? 2 : 0;
    }
}
