package com.norsavia.antivirus.impl;

/**
 * The SDK's app emulator, a native library.
 */
public final class EmulatorManager {
    private static final EmulatorManager instance = new EmulatorManager();

    private EmulatorManager() {
    }

    public static EmulatorManager getInstance() {
        return instance;
    }

    /**
     * Loads the emulator's bases anew from the bases folder; 0 when they loaded.
     */
    public native int updateBases();
}
