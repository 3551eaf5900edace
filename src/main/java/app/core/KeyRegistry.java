/*
 * Lets workers report keys back, either alone or paired with an integer code.
 */
package app.core;

public interface KeyRegistry {
    void registerKey(String str);

    void registerKeyWithCode(String str, int i);
}
