package com.evvania.ksn.locator;

import android.content.Context;

import app.core.ProxyWatcher;

/**
 * The cloud service of this process, which the statistics and reputation calls name by its handle.
 */
public final class ServiceLocator implements ProxyWatcher.Listener {
    private static final ServiceLocator instance = new ServiceLocator();

    /** This process has one service, with handle 1; 0 would mean none. */
    private final int handle = 1;

    private volatile SystemSettings systemSettings;
    private volatile String proxyHost = "";
    private volatile int proxyPort;
    private volatile boolean engineLogging;

    private ServiceLocator() {
    }

    /**
     * Set up by the SDK's start (SdkCore.init) with the SDK's data folder, the cloud server, the
     * client application, the proxy (empty and 0 for none), whether the engine logs, and the
     * client's checksum. The cloud requests go out through the native cloud client, which has its
     * own server setting; the locator keeps the data folder, the proxy and the engine's logging.
     */
    public static void init(Context context, String dataPath, String serverUrl, String applicationId,
            String applicationVersion, String proxyHost, int proxyPort, boolean engineLogging, long checksum) {
        instance.systemSettings = new SystemSettings(dataPath);
        instance.proxyHost = proxyHost;
        instance.proxyPort = proxyPort;
        instance.engineLogging = engineLogging;
    }

    @Override
    public void onProxyChanged(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    /** The settings init gave; null before init. */
    public SystemSettings getSystemSettings() {
        return systemSettings;
    }

    /** What the SDK hands its plugins as the locator's data: the cloud service's handle. */
    public Object getLocatorData() {
        return handle;
    }

    /** The engine's logging flags for its start: 1 when init asked for the engine to log, else 0. */
    public int getEngineConfig() {
        return engineLogging ? 1 : 0;
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public int getHandle() {
        return handle;
    }

    public int getNativeHandle() {
        return handle;
    }

    public int getServiceSettings() {
        return handle;
    }

    public int getServiceId() {
        return handle;
    }

    public int getUrlCheckerConfig() {
        return handle;
    }

    /** The platform level the reputation checks are run on. */
    public int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
