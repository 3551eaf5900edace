package com.norsavia.simwatch;

/**
 * Makes SIM watches: a safe environment waits for the SIM as long as it takes, an unsafe one
 * waits a bounded time.
 */
public interface SimWatchFactory {
    SimWatch createSimWatchForSafeEnvironment(SimWatchObserver observer);

    SimWatch createSimWatchForUnsafeEnvironment(SimWatchObserver observer);
}
