package com.norsavia.taskreputation;

import android.app.Activity;
import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.OverlayGuard;

@PublicAPI
public final class TaskReputationManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile TaskReputationManager instance;
    private final OverlayGuard impl;

    public static boolean canAccessUsageStats(Context ctx) {
        return OverlayGuard.isAppOpAllowed(ctx);
    }

    /**
     * Only the Context from the first call is used. Later calls return the same instance and
     * ignore their argument.
     */
    public static TaskReputationManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (TaskReputationManager.class) {
                if (instance == null) {
                    instance = new TaskReputationManager(ctx);
                }
            }
        }
        return instance;
    }

    private TaskReputationManager(Context ctx) {
        this.impl = new OverlayGuard(ctx);
    }

    public boolean addOverlapActivityListener(Activity ctx, OverlapActivityListener listener) {
        return this.impl.startWatching(ctx, listener);
    }

    public void removeOverlapActivityListener(Activity ctx) {
        this.impl.stopWatching(ctx);
    }

    public Verdict getPackageReputation(String packageName) {
        return this.impl.checkPackageName(packageName);
    }

    public static void showUsageActionSettings(Context ctx) {
        OverlayGuard.openSettings(ctx);
    }
}
