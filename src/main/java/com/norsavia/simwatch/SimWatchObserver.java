package com.norsavia.simwatch;

/**
 * Told of a SIM change; it confirms or drops the change through the validator.
 */
public interface SimWatchObserver {
    void validateSimChange(SimWatchValidator validator);
}
