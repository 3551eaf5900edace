/*
 * Maps a string key to a resolved string. NullStringResolver returns null for every key.
 */
package app.core;

public interface StringResolver {
    String resolve(String str);
}
