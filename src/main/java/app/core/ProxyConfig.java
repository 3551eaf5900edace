package app.core;

import android.content.Context;

import com.dorrarex.components.webfilter.ProxySettings.ProxyData;

import java.net.InetSocketAddress;

/**
 * One network's proxy setting that the web filter puts in place of the user's: the local proxy to
 * set, and the proxy found there before, which the local proxy then forwards to.
 */
public abstract class ProxyConfig {
    protected final Context context;
    /** The proxies found before, by network, kept across restarts. */
    protected final ProxyStore preferences;
    /** The local proxy to set. */
    protected ProxyData proxyData;
    /** The proxy that was set before, or null when there was none. */
    protected InetSocketAddress address;
    protected boolean started;

    protected ProxyConfig(Context context, String host, int port) {
        this.context = context;
        this.preferences = new ProxyStore(context);
        this.proxyData = new ProxyData(host, port);
    }

    /** Puts the local proxy in place. */
    public abstract void start();

    /**
     * A new local proxy address; one already in place is replaced at once.
     */
    public void setProxy(String host, int port) {
        this.proxyData = new ProxyData(host, port);
        if (started) {
            start();
        }
    }

    public String getHost2() {
        return proxyData.getHost();
    }

    public int getPort3() {
        return proxyData.getPort();
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean isStarted() {
        return started;
    }
}
