package com.dorrarex.standin.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (see README) for the native side of TargetInfoHelper, which hands the engine its
 * heuristic targeting (whether one of the stored entries is present, and a level). The engine's
 * stand-in has no heuristic analysis, so the setting changes nothing in it.
 */
@Implements(className = "com.norsavia.updater.TargetInfoHelper")
public class TargetInfoHelperStandIn {

    @Implementation
    protected static void setHeurTargeted(boolean heuristicTargeted, int targetLevel) {
    }
}
