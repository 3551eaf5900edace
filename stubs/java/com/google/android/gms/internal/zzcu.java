/*
 * Stand-in for the Play-services interface of a custom-template native ad (the tree does not
 * hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

public interface zzcu {
    /** The id of the ad's template. */
    String 論脈有陰陽之法();
}
