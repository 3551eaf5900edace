package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norsavia.wifi.WifiStateChangedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the Wi-Fi connection for the whole process and tells its listeners of each change.
 */
public final class WifiStateMonitor extends BroadcastReceiver {
    private static WifiStateMonitor instance;
    private final Context context;
    private final List<WifiStateChangedListener> listeners = new CopyOnWriteArrayList<WifiStateChangedListener>();

    private WifiStateMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public static synchronized WifiStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new WifiStateMonitor(context);
        }
        return instance;
    }

    public void addListener(WifiStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(WifiStateChangedListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listener of the connection as it is now. */
    public void notifyCurrentState(WifiStateChangedListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean wifi = network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
        listener.onWifiStateChanged(wifi ? network.getState() : NetworkInfo.State.DISCONNECTED, wifi ? connection() : null);
    }

    private WifiInfo connection() {
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (network == null) {
            return;
        }
        WifiInfo info = network.isConnected() ? connection() : null;
        for (WifiStateChangedListener listener : listeners) {
            listener.onWifiStateChanged(network.getState(), info);
        }
    }
}
