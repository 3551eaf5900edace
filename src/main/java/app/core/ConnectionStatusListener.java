package app.core;

import com.dorrarex.components.ucp.UcpConnectionStatus;

/**
 * Receives changes of the portal connection status.
 */
public interface ConnectionStatusListener {
    void onConnectionStatusChanged(UcpConnectionStatus status);
}
