/*
 * Stand-in for the Play-services interface that hears a mediation adapter's native ad (the tree
 * does not hold it). Written from its callers in app.core.
 */
package com.google.android.gms.internal;

import app.core.MenuSelection;

public interface zzfv extends MenuSelection {
}
