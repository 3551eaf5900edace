package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Hands the connection events of an AbstractDelegate to its listeners. Events go out only between
 * reset and drain; a listener added while connected is told so on the looper.
 */
final class EventDispatcher {
    private final Callback state;
    private final Handler handler;
    private final ArrayList<AbstractDelegate.ClientSettings> clientSettings = new ArrayList<>();
    private final ArrayList<AbstractDelegate.ConnectionOptions> connectionOptions = new ArrayList<>();
    private volatile boolean enabled;

    /** The state of the delegate that the events belong to. */
    interface Callback {

        Bundle getExtras();

        boolean isConnected();
    }

    EventDispatcher(Looper looper, Callback state) {
        this.state = state;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message message) {
                AbstractDelegate.ClientSettings listener = (AbstractDelegate.ClientSettings) message.obj;
                synchronized (clientSettings) {
                    if (!enabled || !state.isConnected() || !clientSettings.contains(listener)) {
                        return;
                    }
                }
                listener.onConnected(state.getExtras());
            }
        };
    }

    void reset() {
        enabled = true;
    }

    void drain() {
        enabled = false;
    }

    void onBundle(Bundle connectionHint) {
        for (AbstractDelegate.ClientSettings listener : snapshot(clientSettings)) {
            if (!enabled || !state.isConnected()) {
                return;
            }
            listener.onConnected(connectionHint);
        }
    }

    void onStateChange(int cause) {
        for (AbstractDelegate.ClientSettings listener : snapshot(clientSettings)) {
            if (!enabled) {
                return;
            }
            listener.onConnectionSuspended(cause);
        }
    }

    void handleFailure(ConnectionData result) {
        for (AbstractDelegate.ConnectionOptions listener : snapshot(connectionOptions)) {
            if (!enabled) {
                return;
            }
            listener.onResult(result);
        }
    }

    void addClientSettings(AbstractDelegate.ClientSettings listener) {
        synchronized (clientSettings) {
            if (!clientSettings.contains(listener)) {
                clientSettings.add(listener);
            }
        }
        if (state.isConnected()) {
            handler.sendMessage(handler.obtainMessage(1, listener));
        }
    }

    void removeClientSettings(AbstractDelegate.ClientSettings listener) {
        synchronized (clientSettings) {
            clientSettings.remove(listener);
        }
    }

    void addConnectionOptions(AbstractDelegate.ConnectionOptions listener) {
        synchronized (connectionOptions) {
            if (!connectionOptions.contains(listener)) {
                connectionOptions.add(listener);
            }
        }
    }

    void removeConnectionOptions(AbstractDelegate.ConnectionOptions listener) {
        synchronized (connectionOptions) {
            connectionOptions.remove(listener);
        }
    }

    private static <T> ArrayList<T> snapshot(ArrayList<T> listeners) {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
