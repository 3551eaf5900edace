package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in (see README) for the event tracking service, which cannot be had: each event the app
 * reports is written to the log under the tag "Events" instead of being sent.
 */
public final class EventTracker {
    private static final String TAG = "Events";

    private EventTracker() {
    }

    public static void trackLogoutEvent(Context context) {
        Log.d(TAG, "logout " + context.getClass().getSimpleName());
    }
}
