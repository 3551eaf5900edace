/*
 * Keeps three listener sets and fans out events that native code reports by calling the private
 * on* methods. Connection codes become UcpConnectionStatus values, account status becomes a Date,
 * and failure codes are also stored in lastErrorCode. Each set is guarded by synchronizing on the
 * set itself, both for add and remove and while an event is delivered, so callbacks run on the
 * calling thread while that lock is held. Null listeners are ignored, and a HashSet keeps each
 * equal listener once.
 */
package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.Date;
import java.util.HashSet;

import app.core.ConnectionClient;
import app.core.ConnectionStatusListener;
import app.core.StatusCallback;
import app.core.TextListener;

public class UcpConnectClient implements ConnectionClient {
    @NotObfuscated
    private volatile int mHandle;
    private int lastErrorCode;
    private final HashSet<StatusCallback> statusCallbacks;
    private final HashSet<ConnectionStatusListener> connectionListeners;
    private final HashSet<TextListener> ownerIdListeners;

    private native int getStatus();

    private native void init(int handle);

    public native void close();

    @Override
    public native void createNewAccount(String login, String password, boolean flag);

    @Override
    public native void registerAccount(String login, String password);

    @Override
    public native void requestAccountStatusUpdate();

    public native void unregisterAccount();

    /**
     * The sets are created before init, so a callback arriving during init finds them in place.
     */
    public UcpConnectClient(int handle) {
        this.connectionListeners = new HashSet<>();
        this.statusCallbacks = new HashSet<>();
        this.ownerIdListeners = new HashSet<>();
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        init(handle);
    }

    @NotObfuscated
    private void onConnectionStatusChanged(int statusCode) {
        // Converted once, before the lock, and shared by all listeners.
        UcpConnectionStatus status = UcpConnectionStatus.valueOf(statusCode);
        synchronized (this.connectionListeners) {
            // A listener must not add or remove itself in this same set during its callback, since
            // the lock is reentrant on this thread and the iterator would throw
            // ConcurrentModificationException.
            for (ConnectionStatusListener handler : this.connectionListeners) {
                handler.onConnectionStatusChanged(status);
            }
        }
    }

    @NotObfuscated
    private void onAccountStatusChanged(boolean isActive, long expireTime) {
        // expireTime is read as milliseconds since the epoch, as the Date constructor expects.
        Date expireDate = new Date(expireTime);
        synchronized (this.statusCallbacks) {
            for (StatusCallback listener : this.statusCallbacks) {
                listener.onLicenseExpiry(isActive, expireDate);
            }
        }
    }

    @NotObfuscated
    private void onAccountCreationFailed(int errorCode) {
        // Recorded before listeners run. onRegistrationFailed writes the same field, so it holds
        // whichever failure came last.
        this.lastErrorCode = errorCode;
        synchronized (this.statusCallbacks) {
            for (StatusCallback listener : this.statusCallbacks) {
                listener.onErrorCode(errorCode);
            }
        }
    }

    @NotObfuscated
    private void onRegistrationFailed(int state) {
        this.lastErrorCode = state;
        synchronized (this.statusCallbacks) {
            for (StatusCallback listener : this.statusCallbacks) {
                // Registration failures reach listeners through onProgress rather than
                // onErrorCode.
                listener.onProgress(state);
            }
        }
    }

    @NotObfuscated
    private void onUcpOwnerIdChanged(String id) {
        synchronized (this.ownerIdListeners) {
            for (TextListener handler : this.ownerIdListeners) {
                handler.onText(id);
            }
        }
    }

    @Override
    public void addStatusCallback(StatusCallback listener) {
        if (listener != null) {
            synchronized (this.statusCallbacks) {
                this.statusCallbacks.add(listener);
            }
        }
    }

    @Override
    public void removeStatusCallback(StatusCallback listener) {
        if (listener != null) {
            synchronized (this.statusCallbacks) {
                this.statusCallbacks.remove(listener);
            }
        }
    }

    @Override
    public void addConnectionListener(ConnectionStatusListener listener) {
        if (listener != null) {
            synchronized (this.connectionListeners) {
                this.connectionListeners.add(listener);
            }
        }
    }

    @Override
    public void removeConnectionListener(ConnectionStatusListener listener) {
        if (listener != null) {
            synchronized (this.connectionListeners) {
                this.connectionListeners.remove(listener);
            }
        }
    }

    public void addOwnerIdListener(TextListener listener) {
        if (listener != null) {
            synchronized (this.ownerIdListeners) {
                this.ownerIdListeners.add(listener);
            }
        }
    }

    public void removeOwnerIdListener(TextListener listener) {
        if (listener != null) {
            synchronized (this.ownerIdListeners) {
                this.ownerIdListeners.remove(listener);
            }
        }
    }

    @Override
    public UcpConnectionStatus getConnectionStatus() {
        // Queries the native status afresh on each call; nothing is cached in Java.
        return UcpConnectionStatus.valueOf(getStatus());
    }
}
