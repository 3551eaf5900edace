package app.core;

import com.dorrarex.network.ConnectionConstants;

/**
 * Outcome of a request: connection status, HTTP code, and a message or body text.
 */
public interface RequestResult {
    ConnectionConstants getConstants();

    int getCode();

    String getMessage();
}
