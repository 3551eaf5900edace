/*
 * Accepts any char that Character.isDigit treats as a digit, including non-ASCII digits.
 */
package app.core;

final class DigitPredicate extends CharMatcher {

    @Override
    public boolean matches(char c) {
        return Character.isDigit(c);
    }
}
