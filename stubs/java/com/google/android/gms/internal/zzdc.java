/*
 * Stand-in for the Play-services wrapper of a listener of content native ads (the tree does not
 * hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

import app.core.ListItemModel;

public class zzdc {
    private final ListItemModel.ItemClickListener listener;

    public zzdc(ListItemModel.ItemClickListener listener) {
        this.listener = listener;
    }

    /** A content ad loaded. */
    public void 難經本義(com.google.android.gms.ads.internal.formats.zze ad) {
        listener.onItemClick(ad);
    }
}
