/*
 * Supplies proxy credentials through getProxyData; provideCredentials stores a username and
 * password in the shared ProxyData, then wakes one thread waiting on this object's monitor.
 */
package com.norsavia.impl;

import com.norsavia.ProxyAuthRequestListener;

import app.core.ProxyDataProvider;

public class ProxyAuth implements ProxyDataProvider {

    private ProxyAuthRequestListener listener;

    private final ProxyData proxyData = new ProxyData();

    @Override
    public ProxyData getProxyData() {
        return proxyData;
    }

    public void setListener(ProxyAuthRequestListener listener) {
        this.listener = listener;
    }

    public void provideCredentials(final String username, final String password) {
        proxyData.setCredentials(username, password);

        synchronized(this) {
            notify();
        }
    }
}
