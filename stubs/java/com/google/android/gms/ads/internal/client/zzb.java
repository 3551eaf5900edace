/*
 * Stand-in for the Play-services wrapper of an ad click listener (the tree does not hold it).
 * Written from its callers in app.core.
 */
package com.google.android.gms.ads.internal.client;

import app.core.Listener4;

public class zzb {
    private final Listener4 listener;

    public zzb(Listener4 listener) {
        this.listener = listener;
    }

    public void onAdClicked() {
        listener.onDone();
    }
}
