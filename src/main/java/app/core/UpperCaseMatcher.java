/*
 * Matches a single char for which Character.isUpperCase is true.
 */
package app.core;

final class UpperCaseMatcher extends CharMatcher {
    @Override
    public boolean matches(char c) {
        return Character.isUpperCase(c);
    }
}
