/*
 * Supplies an array of names through its single getNames method.
 */
package app.core;

public interface StringArraySource {
    String[] getNames();
}
