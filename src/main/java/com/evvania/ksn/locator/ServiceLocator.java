package com.evvania.ksn.locator;

/**
 * The cloud service of this process, which the statistics and reputation calls name by its handle.
 * Written by P13 with the members its files call; P01 owns it.
 */
public final class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();

    /** This process has one service, with handle 1; 0 would mean none. */
    private final int handle = 1;

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public static ServiceLocator 難經本義() {
        return instance;
    }

    public int 僅輸入原文() {
        return handle;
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
