/*
 * Stand-in for the Play-services listener of one mediation adapter (the tree does not hold it).
 * Written from its callers in app.core: whatever form the adapter loads, its outcome goes to the
 * loader waiting for it, 0 when an ad loaded and 3 when none did; a native ad's mapper is kept.
 */
package com.google.android.gms.internal;

import app.core.AdEventListener2;
import app.core.AdResponseHolder;
import app.core.MediationAdapter;
import app.core.SequenceListener;
import app.core.ViewStateHolder;

public class zzeg implements SequenceListener, AdEventListener2, zzfv {
    private AdResponseHolder.Callback callback;
    private ViewStateHolder nativeMapper;

    public synchronized void setCallback(AdResponseHolder.Callback callback) {
        this.callback = callback;
    }

    public synchronized ViewStateHolder getNativeMapper() {
        return nativeMapper;
    }

    private synchronized void finish(int result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onFinish(MediationAdapter adapter) {
        finish(0);
    }

    @Override
    public void onProgress(MediationAdapter adapter, int errorCode) {
        finish(3);
    }

    @Override
    public void onAdLoaded(MediationAdapter adapter) {
        finish(0);
    }

    @Override
    public void onAdFailedToLoad(MediationAdapter adapter, int errorCode) {
        finish(3);
    }

    @Override
    public void onLoaded(MediationAdapter adapter, ViewStateHolder mapper) {
        synchronized (this) {
            nativeMapper = mapper;
        }
        finish(0);
    }

    @Override
    public void onError(MediationAdapter adapter, int errorCode) {
        finish(3);
    }

    @Override
    public void onStart(MediationAdapter adapter) {
    }

    @Override
    public void onCreate(MediationAdapter adapter) {
    }

    @Override
    public void onStop(MediationAdapter adapter) {
    }

    @Override
    public void onResume(MediationAdapter adapter) {
    }

    @Override
    public void onAdOpened(MediationAdapter adapter) {
    }

    @Override
    public void onAdClosed(MediationAdapter adapter) {
    }

    @Override
    public void onAdLeftApplication(MediationAdapter adapter) {
    }

    @Override
    public void onAdImpression(MediationAdapter adapter) {
    }

    @Override
    public void onOpened(MediationAdapter adapter) {
    }

    @Override
    public void onClicked(MediationAdapter adapter) {
    }

    @Override
    public void onClosed(MediationAdapter adapter) {
    }

    @Override
    public void onImpression(MediationAdapter adapter) {
    }
}
