/*
 * Adapts one zzfv instance to the MenuSelection interface. Each of its six callbacks is forwarded,
 * with unchanged arguments, to that single wrapped object. It keeps no state beyond the delegate,
 * so call order and threading are whatever the caller provides.
 */
package app.core;

import android.support.annotation.Keep;
import com.google.android.gms.internal.zzfv;

/**
 * Passes a network adapter's native ad events on to the listener it wraps.
 */
@Keep
public class ResultHolder implements MenuSelection {
    /**
     * Set only in the constructor and not checked for null, so a null delegate makes the first
     * forwarded callback throw NullPointerException.
     */
    private final zzfv delegate;

    public ResultHolder(zzfv delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLoaded(MediationAdapter adapter, ViewStateHolder mapper) {
        delegate.onLoaded(adapter, mapper);
    }

    @Override
    public void onError(MediationAdapter adapter, int errorCode) {
        delegate.onError(adapter, errorCode);
    }

    @Override
    public void onOpened(MediationAdapter adapter) {
        delegate.onOpened(adapter);
    }

    @Override
    public void onClicked(MediationAdapter adapter) {
        delegate.onClicked(adapter);
    }

    @Override
    public void onClosed(MediationAdapter adapter) {
        delegate.onClosed(adapter);
    }

    @Override
    public void onImpression(MediationAdapter adapter) {
        delegate.onImpression(adapter);
    }
}
