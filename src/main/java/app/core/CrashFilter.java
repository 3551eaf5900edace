/*
 * Predicate deciding whether an uncaught throwable counts as ignored.
 */
package app.core;

public interface CrashFilter {
    boolean isIgnored(Throwable e);
}
