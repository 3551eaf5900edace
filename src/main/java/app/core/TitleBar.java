package app.core;

import android.app.ActionBar;
import android.app.Activity;

/**
 * The title bar of a setup screen: the screen's action bar where its theme has one, otherwise the
 * window title.
 */
public class TitleBar {
    private final Activity activity;

    public TitleBar(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(int titleResId) {
        activity.setTitle(titleResId);
    }

    /** Shows the home (up) button, which reaches the screen as android.R.id.home. */
    public void setHomeEnabled(boolean enabled) {
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
