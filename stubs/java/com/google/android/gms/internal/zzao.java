/*
 * Stand-in for the Play-services error of an ad click URL that cannot be signed (the tree does
 * not hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

public class zzao extends Exception {
    public zzao(String message) {
        super(message);
    }
}
