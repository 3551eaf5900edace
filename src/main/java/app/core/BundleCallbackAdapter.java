package app.core;

import android.os.Bundle;

/**
 * Forwards a connection to the callback's onReady. A null callback, as from initDefault, is
 * allowed.
 */
final class BundleCallbackAdapter implements AbstractDelegate.ClientSettings {
    final UcpManager.Callback callback;

    BundleCallbackAdapter(UcpManager.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnected(Bundle placesDataResult) {
        if (this.callback != null) {
            this.callback.onReady();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
