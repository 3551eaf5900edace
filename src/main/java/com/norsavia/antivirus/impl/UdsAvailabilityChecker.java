package com.norsavia.antivirus.impl;

import java.io.IOException;

/**
 * Tells whether the reputation check of the engine can be used.
 */
public final class UdsAvailabilityChecker {
    private UdsAvailabilityChecker() {
    }

    /**
     * @return true when the engine's threat data can be loaded
     */
    public static boolean isAvailable() {
        try {
            NativeEngine.get();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
