/*
 * Stand-in for the Play-services wrapper of an ad listener (the tree does not hold it). Written
 * from its callers in app.core.
 */
package com.google.android.gms.ads.internal.client;

import app.core.AdListener2;

public class zzc {
    private final AdListener2 listener;

    public zzc(AdListener2 listener) {
        this.listener = listener;
    }

    public void onAdLoaded() {
        listener.onAdLoaded();
    }

    public void onAdFailedToLoad(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }

    public void onAdOpened() {
        listener.onAdOpened();
    }

    public void onAdClosed() {
        listener.onAdClosed();
    }

    /** The ad sent the user out of the app. */
    public void onAdLeftApplication() {
        listener.onAdClicked();
    }
}
