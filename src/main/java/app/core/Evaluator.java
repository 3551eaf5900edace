/*
 * Single-method contract that turns a CacheEntriesProvider into an int result.
 */
package app.core;

public interface Evaluator {

    int evaluate(CacheEntriesProvider databases);

}
