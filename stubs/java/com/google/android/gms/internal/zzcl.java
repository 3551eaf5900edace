/*
 * Stand-in for the Play-services wrapper of a video listener (the tree does not hold it). Written
 * from its callers in app.core; the ad managers of this process have nothing to tell it.
 */
package com.google.android.gms.internal;

import app.core.VideoListener;

public class zzcl {
    private final VideoListener listener;

    public zzcl(VideoListener listener) {
        this.listener = listener;
    }
}
