package com.dorrarex.network;

/**
 * Status of one request: a response came (OK or an HTTP error), none came, or TLS failed.
 */
public enum ConnectionConstants {
    CONNECTION_OK,
    CONNECTION_HTTP_ERROR,
    CONNECTION_INTERRUPTED,
    CONNECTION_SSL_ERROR
}
