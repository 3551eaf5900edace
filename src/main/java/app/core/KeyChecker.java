/*
 * Tests whether a string key belongs to the checker's set.
 */
package app.core;

public interface KeyChecker {
   boolean contains(String key);
}
