package app.core;

import com.google.android.gms.internal.zzeg;

/**
 * Makes a mediation adapter and asks it for the ad, on the main thread. The adapter reports to
 * the loader through the listener; without an adapter the loader hears code 4 at once.
 */
class LoadCompleteTask implements Runnable {
    private final RemoteResultLoader loader;
    private final zzeg listener;

    LoadCompleteTask(RemoteResultLoader loader, zzeg listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run() {
        synchronized (loader.lock) {
            if (loader.state != -2) {
                return;
            }
            loader.remoteService = loader.createService();
            if (loader.remoteService == null) {
                loader.onResult(4);
                return;
            }
            listener.setCallback(loader);
            RemoteResultLoader.dispatchRequest(loader, listener);
        }
    }
}
