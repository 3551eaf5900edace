/*
 * Stand-in: the analytics library's batching strategies under their old obfuscated name (no
 * served release holds this one). The app's analytics code names two of them.
 */
package com.google.android.gms.analytics.internal;

public enum zzm {
    /** No batching: each hit is sent alone. */
    zzNF,
    /** Hits are sent in batches of several. */
    zzNJ
}
