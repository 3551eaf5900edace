package app.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * The device's HTTP proxy, as the system publishes it to the process (the "http.proxyHost"
 * property, which follows the network's proxy setting).
 */
public class ProxyWatcher {
    private final Context context;

    public ProxyWatcher(Context context) {
        this.context = context;
    }

    /** The proxy host, or null when no proxy is set. */
    public String getHost() {
        return System.getProperty("http.proxyHost");
    }

    public static boolean isNone(String host) {
        return TextUtils.isEmpty(host);
    }
}
