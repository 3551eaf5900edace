package app.core;

import android.app.Activity;
import android.widget.Toast;

import com.evvania.hero.R;

/**
 * Shows the enable-accessibility toast with the activity captured when the task was scheduled.
 */
class ShowToastRunnable implements Runnable {
    final AccessibilityInstructionsFragment fragment;
    final Activity activity;

    ShowToastRunnable(AccessibilityInstructionsFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.str_enable_accessibility_toast_msg, Toast.LENGTH_LONG).show();
    }
}
