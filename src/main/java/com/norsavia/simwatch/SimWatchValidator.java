package com.norsavia.simwatch;

/**
 * Lets the observer confirm a SIM change or take it back.
 */
public interface SimWatchValidator {
    void validateSimChange();

    void invalidateSimChange();
}
