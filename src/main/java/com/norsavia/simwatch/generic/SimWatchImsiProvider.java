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

    State 難經本義();

    String 僅輸入原文();
}
