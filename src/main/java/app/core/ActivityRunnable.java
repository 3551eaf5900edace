/*
 * Wraps a task so that, when it finally runs on the UI thread, it is skipped if the activity has
 * begun finishing.
 */
package app.core;

import android.app.Activity;

final class ActivityRunnable implements Runnable {
    final Activity activity;
    final Runnable task;

    ActivityRunnable(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.task = runnable;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            task.run();
        }
    }
}
