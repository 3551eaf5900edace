package app.core;

import android.os.Bundle;

class StatusProvider implements EventDispatcher.Callback {
    final ConnectionManager2 owner;

    StatusProvider(ConnectionManager2 connectionManager2) {
        owner = connectionManager2;
    }

    /**
     * Extras are always null. Connection status is read live from the owner.
     */
    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public boolean isConnected() {
        return owner.isConnected();
    }
}
