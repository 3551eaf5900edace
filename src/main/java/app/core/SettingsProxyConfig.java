package app.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorrarex.components.webfilter.ProxySettings.ProxyData;

import java.net.InetSocketAddress;

/**
 * The proxy of the networks other than Wi-Fi: the device's global proxy setting. The one found
 * before is kept and put back on stop.
 */
public class SettingsProxyConfig extends ProxyConfig {
    private static final String SAVED = "global";

    public SettingsProxyConfig(Context context, String host, int port) {
        super(context, host, port);
    }

    @Override
    public synchronized void start() {
        if (proxyData.isEmpty()) {
            return;
        }
        String current = Settings.Global.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY);
        ProxyData found = parse(current);
        if (!found.isEmpty() && !found.equals(proxyData)) {
            preferences.putProxy(SAVED, found).save();
        }
        ProxyData saved = preferences.getProxyOrEmpty(SAVED);
        address = saved.isEmpty() ? null : new InetSocketAddress(saved.getHost(), saved.getPort());
        Settings.Global.putString(context.getContentResolver(), Settings.Global.HTTP_PROXY, proxyData.getHost() + ":" + proxyData.getPort());
        started = true;
    }

    /** Puts back the proxy found before, or none. */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        ProxyData saved = preferences.getProxyOrEmpty(SAVED);
        Settings.Global.putString(context.getContentResolver(), Settings.Global.HTTP_PROXY, saved.isEmpty() ? null : saved.getHost() + ":" + saved.getPort());
        preferences.removeProxy(SAVED).save();
        address = null;
        started = false;
    }

    /** "host:port" as a proxy; anything else is no proxy. */
    private static ProxyData parse(String value) {
        int colon = value == null ? -1 : value.lastIndexOf(':');
        if (colon <= 0 || TextUtils.isEmpty(value.substring(colon + 1))) {
            return ProxyData.EMPTY;
        }
        try {
            return new ProxyData(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return ProxyData.EMPTY;
        }
    }
}
