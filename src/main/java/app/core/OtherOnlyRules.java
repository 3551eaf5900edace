/*
 * Puts every count, whatever its value or sign, in the other category.
 */
package app.core;

public class OtherOnlyRules extends PluralRules {
    @Override
    public int category(int n) {
        return 0;
    }
}
