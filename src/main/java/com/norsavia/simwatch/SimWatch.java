package com.norsavia.simwatch;

/**
 * Watches the SIM card and tells its observer when a different one is put in.
 */
public interface SimWatch {
    void start();

    void stop();
}
