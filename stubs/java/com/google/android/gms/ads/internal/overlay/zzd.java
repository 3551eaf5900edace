/*
 * Stand-in for the Play-services controller of an ad shown over the app in its own activity (the
 * tree does not hold it). Written from its callers in app.core.
 */
package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;

public class zzd {
    private final Activity activity;

    public zzd(Activity activity) {
        this.activity = activity;
    }

    /** Closes the overlay and the activity it is shown in. */
    public void close() {
        activity.finish();
    }
}
