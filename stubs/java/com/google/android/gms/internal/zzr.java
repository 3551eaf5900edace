/*
 * Stand-in for the Play-services ads library's internal network error (the tree does not hold it).
 * Written from its callers in app.core.
 */
package com.google.android.gms.internal;

public class zzr extends Exception {
    private long networkTimeMs;

    public zzr(String message) {
        super(message);
    }

    public zzr(Throwable cause) {
        super(cause);
    }

    /** Records how long the network took before the error. */
    public void zza(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }
}
