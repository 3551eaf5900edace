/*
 * Declares one predicate over two strings and an int that returns whether they match.
 */
package app.core;

public interface KeyValueMatcher {
    boolean matches(String str, String str2, int i);
}
