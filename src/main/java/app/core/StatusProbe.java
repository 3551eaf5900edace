/*
 * Reports two separate states, active and paused, as booleans that callers read independently.
 */
package app.core;

public interface StatusProbe {
    boolean isActive();

    boolean isPaused();
}
