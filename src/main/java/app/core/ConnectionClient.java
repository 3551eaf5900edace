package app.core;

import com.dorrarex.components.ucp.UcpConnectionStatus;

/**
 * The portal account connection: create or sign in to an account and follow its status.
 */
public interface ConnectionClient {
    void createNewAccount(String login, String password, boolean optIn);

    void registerAccount(String login, String password);

    void requestAccountStatusUpdate();

    void addStatusCallback(StatusCallback callback);

    void removeStatusCallback(StatusCallback callback);

    void addConnectionListener(ConnectionStatusListener listener);

    void removeConnectionListener(ConnectionStatusListener listener);

    UcpConnectionStatus getConnectionStatus();
}
