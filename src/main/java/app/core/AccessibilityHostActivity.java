package app.core;

import android.app.ActionBar;

/**
 * Activity that hosts the screens which guide the user through the accessibility settings.
 */
public class AccessibilityHostActivity extends BillingContext {
    /**
     * The screen's action bar, where a hosted screen shows its title.
     */
    public ActionBar getToolbar() {
        return getActionBar();
    }
}
