package com.norsavia.simwatch.generic;

/**
 * Reads the SIM's state and its subscriber id (null while none can be read).
 */
public interface SimWatchImsiProvider {
    enum State {
        Absent,
        WaitingPin,
        WaitingReady,
        Ready
    }

    State getSimState();

    String getImsi();
}
