/*
 * Stand-in for the Play-services wrapper of an app event listener (the tree does not hold it).
 * Written from its callers in app.core.
 */
package com.google.android.gms.ads.internal.client;

import app.core.AdSizeListener;
import app.core.ChromeClient;

public class zzj implements ChromeClient {
    private final AdSizeListener listener;

    public zzj(AdSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(String name, String info) {
        listener.onAppEvent(name, info);
    }
}
