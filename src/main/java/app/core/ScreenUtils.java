/*
 * Reads screen size classes from the application's current configuration.
 */
package app.core;

import android.content.res.Configuration;

import com.evvania.kmsshared.KMSApplication;

public final class ScreenUtils {

    private static volatile Boolean smallScreenCache = null;

    public static boolean isTablet() {
        // A device counts as a tablet when its smallest width is 600dp or more.
        return KMSApplication.appContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSmallScreen() {
        // Computed once and cached. The field is volatile, so a race only recomputes the same
        // value, and later configuration changes are not seen.
        if (smallScreenCache == null) {
            int layoutSize = AppContext.getApplication().getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            smallScreenCache = layoutSize == Configuration.SCREENLAYOUT_SIZE_SMALL;
        }
        return smallScreenCache;
    }
}
