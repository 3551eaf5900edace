/*
 * Wraps a task so that, when it runs, it is skipped if the fragment has no activity and so is no
 * longer attached.
 */
package app.core;

import android.support.v4.app.Fragment;

final class FragmentRunnable implements Runnable {
    final Fragment fragment;
    final Runnable task;

    FragmentRunnable(Fragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.task = runnable;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            task.run();
        }
    }
}
