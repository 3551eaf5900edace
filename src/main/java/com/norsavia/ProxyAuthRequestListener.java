package com.norsavia;

/**
 * The app's listener for proxy authentication; the credentials come back through
 * NorsaVia.setProxyAuthCredentials.
 */
public interface ProxyAuthRequestListener {
}
