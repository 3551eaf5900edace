/*
 * Static pass-throughs to the platform's up-navigation calls on an Activity, plus a read of the
 * parent activity name stored in ActivityInfo.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

/**
 * Direct calls to the up-navigation methods of {@link Activity}.
 */
class ActivityNavCompat {
    public static Intent getParentIntent(Activity activity) {
        return activity.getParentActivityIntent();
    }

    /**
     * Returns true when going up to parentIntent should rebuild the task instead of returning
     * within the current one.
     */
    public static boolean shouldRecreateTask(Activity activity, Intent parentIntent) {
        return activity.shouldUpRecreateTask(parentIntent);
    }

    public static void navigateUp(Activity activity, Intent parentIntent) {
        activity.navigateUpTo(parentIntent);
    }

    public static String getParentActivityName(ActivityInfo info) {
        return info.parentActivityName;
    }
}
