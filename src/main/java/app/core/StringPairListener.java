/*
 * Single-method callback that receives a key string and a value string.
 */
package app.core;

public interface StringPairListener {
    public void onValueChanged(String key, String value);
}
