package com.norsavia.antivirus.impl;

/**
 * The emulator of the scanning engine, a native library. Written minimal (P13 owns it) with the
 * member the emulator's bases component (EmulatorDataComponent) calls.
 */
public final class EmulatorManager {
    private static final EmulatorManager instance = new EmulatorManager();

    private EmulatorManager() {
    }

    public static EmulatorManager getInstance() {
        return instance;
    }

    /** Loads the emulator's newly installed bases; 0 on success. */
    public native int updateBases();
}
