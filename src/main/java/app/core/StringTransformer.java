/*
 * Converts one string into another. PassthroughTransformer returns it unchanged.
 */
package app.core;

public interface StringTransformer {
    String transform(String str);
}
