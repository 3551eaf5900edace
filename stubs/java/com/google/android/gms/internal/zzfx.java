/*
 * Stand-in for the Play-services wrapper of a custom-rendered ad listener (the tree does not hold it). Written
 * from its callers in app.core; the ad managers of this process have nothing to tell it.
 */
package com.google.android.gms.internal;

import app.core.NativeAdListener;

public class zzfx {
    private final NativeAdListener listener;

    public zzfx(NativeAdListener listener) {
        this.listener = listener;
    }
}
