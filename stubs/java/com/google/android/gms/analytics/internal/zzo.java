/*
 * Stand-in: the analytics library's compression strategies under their old obfuscated name (no
 * served release holds this one).
 */
package com.google.android.gms.analytics.internal;

public enum zzo {
    /** Batches are sent gzip-compressed. */
    zzNQ,
    /** Batches are sent as they are. */
    zzNR
}
