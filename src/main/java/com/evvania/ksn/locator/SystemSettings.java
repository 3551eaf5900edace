package com.evvania.ksn.locator;

/**
 * The settings the SDK's start gave the cloud locator (ServiceLocator.init) that the engine's
 * start reads back.
 */
public final class SystemSettings {
    private final String dataDir;

    SystemSettings(String dataDir) {
        this.dataDir = dataDir;
    }

    /** The SDK's data folder. */
    public String getDataDir() {
        return dataDir;
    }
}
