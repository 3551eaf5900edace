/*
 * Stand-in for the Play-services wrapper of a custom click listener (the tree does not hold it). Written
 * from its callers in app.core; the ad managers of this process have nothing to tell it.
 */
package com.google.android.gms.internal;

import app.core.CustomClickListener;

public class zzgb {
    private final CustomClickListener listener;

    public zzgb(CustomClickListener listener) {
        this.listener = listener;
    }
}
