/*
 * Posts work to the UI thread and drops it if the screen goes away first. The fragment helper
 * wraps the task twice, so it runs only if the fragment is still attached and its activity is not
 * finishing. A null fragment or activity drops the task at once.
 */
package app.core;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;

public final class UiUtils {
    public static void runIfFragmentAttached(Fragment fragment, Runnable runnable) {
        if (fragment != null) {
            runIfActivityAlive(fragment.getActivity(), new FragmentRunnable(fragment, runnable));
        }
    }

    public static void runIfActivityAlive(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(new ActivityRunnable(activity, runnable));
        }
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
