package app.core;

import android.os.Bundle;

/**
 * Forwards the next connection to the callback's onReady, then leaves the delegate. A null
 * callback, as from initDefault, is allowed.
 */
final class BundleCallbackAdapter implements AbstractDelegate.ClientSettings {
    final AbstractDelegate delegate;
    final UcpManager.Callback callback;

    BundleCallbackAdapter(AbstractDelegate delegate, UcpManager.Callback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public void onConnected(Bundle placesDataResult) {
        this.delegate.removeClientSettings(this);
        if (this.callback != null) {
            this.callback.onReady();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
