/*
 * Asks an activity to rebuild its options menu through the platform call.
 */
package app.core;

import android.app.Activity;

class ActivityMenuCompat {
    static void invalidateOptionsMenu(final Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
