package com.evvania;

import android.app.Activity;

import app.core.ActivityEvent;
import app.core.IntPair;

/**
 * Lifecycle steps of the app's screens, published by BaseScreenController.
 */
public enum ActivityLifecycleEventType {
    Resumed,
    Paused,
    Destroyed,
    OnActivityResult;

    public ActivityEvent newEvent(Activity activity) {
        return new ActivityEvent(this, activity, null);
    }

    /**
     * The pair holds the request code first and the result code second.
     */
    public ActivityEvent newEvent(Activity activity, IntPair result) {
        return new ActivityEvent(this, activity, result);
    }
}
