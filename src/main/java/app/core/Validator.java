package app.core;

/**
 * A single readiness check.
 */
public interface Validator {
    boolean isReady();
}
