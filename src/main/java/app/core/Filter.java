/*
 * Single-method predicate: accepts tells whether a value passes.
 */
package app.core;

public interface Filter<T> {
    boolean accepts(T t);
}
