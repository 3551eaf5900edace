/*
 * Holds an activity and, when its onCreate is forwarded here, passes the window's root view to
 * ColorUtils.applyFlag with true.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

public class ActivityWindowHelper {
    private Activity activity;

    public ActivityWindowHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle bundle) {
        applyRootView(this.activity);
    }

    private void applyRootView(Activity activity) {
        ColorUtils.applyFlag(activity.getWindow().getDecorView().getRootView(), true);
    }
}
