package app.core;

import android.os.Bundle;

/**
 * Forwards progress and bundles to whichever state is current, under the owner's lock. finally
 * releases the lock even if the state throws.
 */
class LockedCallback implements AbstractDelegate.ClientSettings {
    final ConnectionManager2 owner;

    LockedCallback(ConnectionManager2 connectionManager2) {
        owner = connectionManager2;
    }

    @Override
    public void onConnectionSuspended(int progress) {
        owner.lock.lock();
        try {
            owner.currentState.onStateChange(progress);
        } finally {
            owner.lock.unlock();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        owner.lock.lock();
        try {
            owner.currentState.onBundle(bundle);
        } finally {
            owner.lock.unlock();
        }
    }
}
