/*
 * Base for Wi-Fi state consumers. Each instance adds itself to the shared WifiStateMonitor on
 * construction and removes itself when collected. State changes are forwarded to at most one
 * weakly held listener. register swaps in that listener and asks the monitor to report the current
 * state at once, so the listener does not wait for the next change.
 */
package app.core;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.norsavia.wifi.WifiStateChangedListener;

import java.lang.ref.WeakReference;

public abstract class WifiStateTracker implements WifiStateChangedListener {

    /**
     * Held weakly, so the tracker does not keep the listener alive; once the listener is
     * collected, events are dropped.
     */
    private WeakReference<WifiStateChangedListener> listenerRef;
    private final WifiStateMonitor monitor;

    public WifiStateTracker(Context ctx) {
        monitor = WifiStateMonitor.getInstance(ctx);
        monitor.addListener(this);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Removes this tracker from the shared monitor when it is collected.
            monitor.removeListener(this);
        } finally {
            super.finalize();
        }
    }

    public abstract boolean isWifiProtected();

    @Override
    public void onWifiStateChanged(NetworkInfo.State state, WifiInfo info) {
        WifiStateChangedListener listener = (listenerRef == null ? null : listenerRef.get());
        if (listener != null) {
            listener.onWifiStateChanged(state, info);
        }
    }

    /**
     * Keeps a weak reference to the listener and asks the monitor to report the current Wi-Fi state.
     */
    public void register(WifiStateChangedListener listener) {
        // Replaces any earlier listener, since only one is held at a time.
        listenerRef = new WeakReference<WifiStateChangedListener>(listener);
        monitor.notifyCurrentState(this);
    }
}
