package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * The device's HTTP proxy, as the system publishes it to the process (the "http.proxyHost"
 * property, which follows the network's proxy setting).
 */
public class ProxyWatcher {
    private final Context context;
    private BroadcastReceiver receiver;

    public ProxyWatcher(Context context) {
        this.context = context;
    }

    /** The proxy host, or null when no proxy is set. */
    public String getHost() {
        return System.getProperty("http.proxyHost");
    }

    /** The proxy port, or 0 when none is set. */
    public int getPort() {
        try {
            return Integer.parseInt(System.getProperty("http.proxyPort", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNone(String host) {
        return TextUtils.isEmpty(host);
    }

    /**
     * Hands the proxy to the listener whenever the system announces a change of it; a null listener
     * stops that.
     */
    public synchronized void setListener(final Listener listener) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (listener != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String host = getHost();
                    listener.onProxyChanged(isNone(host) ? "" : host, isNone(host) ? 0 : getPort());
                }
            };
            context.registerReceiver(receiver, new IntentFilter(Proxy.PROXY_CHANGE_ACTION));
        }
    }

    /** Told the proxy host and port (empty and 0 for none) after a change. */
    public interface Listener {
        void onProxyChanged(String host, int port);
    }
}
