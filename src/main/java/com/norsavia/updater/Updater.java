package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.core.CachingTransportFactory;
import app.core.SdkCore;

@PublicAPI
public final class Updater {
    /**
     * Keyed by transport class, not by transport instance. All access holds the map's monitor.
     */
    private static final Map<Class<? extends UpdateTransport>, Updater> updaters;
    private final UpdaterImpl impl;

    static {
        updaters = new HashMap();
    }

    private Updater(UpdateTransport transport) {
        this.impl = new UpdaterImpl(transport);
    }

    /**
     * Builds a new CachingTransportFactory on every call. Only the first one ends up in an
     * Updater, because later ones share its class.
     */
    public static Updater getInstance() {
        return getInstance(new CachingTransportFactory(SdkCore.getInstance().getAppContext()));
    }

    /**
     * A later transport of an already seen class is discarded, and the Updater built with the
     * first one is returned. A null transport throws at getClass.
     */
    public static Updater getInstance(UpdateTransport transport) {
        Updater updater;
        synchronized (updaters) {
            updater = updaters.get(transport.getClass());
            if (updater == null) {
                updater = new Updater(transport);
                updaters.put(transport.getClass(), updater);
            }
        }
        return updater;
    }

    public URL getUpdateServer() {
        return this.impl.getUpdateServer();
    }

    public boolean isUpdateInProgress() {
        return this.impl.isUpdateInProgress();
    }

    /**
     * These methods synchronize on this Updater, so update requests on one instance run one at a
     * time. The one-argument forms pass a null url.
     */
    public synchronized void updateAllBases(UpdateEventListener listener) {
        this.impl.updateAll(null, listener);
    }

    public synchronized void updateAllBases(String url, UpdateEventListener listener) {
        this.impl.updateAll(url, listener);
    }

    public synchronized void updateAntivirusBases(UpdateEventListener listener) {
        this.impl.updateAntivirus(null, listener);
    }

    public synchronized void updateAntivirusBases(String url, UpdateEventListener listener) {
        this.impl.updateAntivirus(url, listener);
    }

    public synchronized void updateFinancialBases(UpdateEventListener listener) {
        this.impl.updateFinancial(null, listener);
    }

    public synchronized void updateFinancialBases(String url, UpdateEventListener listener) {
        this.impl.updateFinancial(url, listener);
    }

    @Deprecated
    public synchronized void updateRootDetector(UpdateEventListener listener) {
        this.impl.updateRootDetector(null, listener);
    }

    @Deprecated
    public synchronized void updateRootDetector(String url, UpdateEventListener listener) {
        this.impl.updateRootDetector(url, listener);
    }
}
