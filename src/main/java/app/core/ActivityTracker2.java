/*
 * Keeps a reference to the most recently started, resumed or paused activity of an application.
 * The constructor registers the tracker for the application's lifecycle callbacks. Every recording
 * goes through updateActivity, which skips activities whose class name starts with a prefix
 * rebuilt from the data table. onActivityDestroyed clears the reference only when that same
 * activity is destroyed. Both writers synchronize on lock, but the two getters read their fields
 * without it.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public class ActivityTracker2 implements Application.ActivityLifecycleCallbacks {
    private static final byte[] data = new byte[]{34, -58, -38, 5, -18, -4, 57, -63, -14, -6, 2, -11, 1, 49, -57, -19, 4, -20, -3, 0, -1, 48, -63, -12, -12, 63, -57, -9, -21};
    private static int seed = 45;
    private final Object lock = new Object();
    private Context appContext;
    private Activity currentActivity;

    /**
     * The constructor activity passes through the same prefix filter as later callbacks, so
     * currentActivity can still be null when construction ends.
     */
    public ActivityTracker2(Application application, Activity activity) {
        application.registerActivityLifecycleCallbacks(this);
        updateActivity(activity);
        appContext = application.getApplicationContext();
    }

    /**
     * Builds a string of count*3+26 bytes, e.g. 26 bytes for count 0. The first byte is
     * 99-codeBase*4. Each later byte subtracts data[keyIndex] plus 6 from the previous one, and
     * keyIndex starts at 5+offset. Each byte becomes one character code from 0 to 255.
     */
    private static String decode(int count, int codeBase, int offset) {
        int length = (count * 3) + 26;
        int pos = 0;
        int keyIndex = 4 + offset;
        byte[] keys = data;
        int code = 99 - (codeBase * 4);
        byte[] result = new byte[length];
        int last = length - 1;
        if (keys == null) {
            code = last + -keyIndex - 6;
        }
        while (true) {
            keyIndex++;
            result[pos] = (byte) code;
            if (pos == last) {
                return new String(result, 0);
            }
            pos++;
            code = code + -keys[keyIndex] - 6;
        }
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Destroying some other activity leaves the reference alone, so the tracker keeps pointing at
     * whatever it last recorded.
     */
    public void onActivityDestroyed(Activity activity) {
        synchronized (lock) {
            if (currentActivity != null) {
                if (currentActivity.equals(activity)) {
                    currentActivity = null;
                }
            }
        }
    }

    /**
     * A pausing activity is recorded as well, so the reference can point at an activity that is
     * leaving the foreground.
     */
    public void onActivityPaused(Activity activity) {
        updateActivity(activity);
    }

    public void onActivityResumed(Activity activity) {
        updateActivity(activity);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        updateActivity(activity);
    }

    public void onActivityStopped(Activity activity) {
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Returns null after the tracked activity is destroyed, and also when every activity seen so
     * far matched the prefix filter.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private void updateActivity(Activity activity) {
        synchronized (lock) {
            String name = activity.getClass().getName();
            // One table entry supplies both count and codeBase for decode, and the next entry
            // supplies the offset.
            int i = data[19];
            if (!name.startsWith(decode(i, i, data[20]).intern())) {
                currentActivity = activity;
            }
        }
    }
}
