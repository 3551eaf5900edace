/*
 * Stand-in for the Play-services metadata an adapter may give with its result (the tree does not
 * hold it). Written from its callers in app.core; the adapters of this process give none.
 */
package com.google.android.gms.internal;

public class zzep {
}
