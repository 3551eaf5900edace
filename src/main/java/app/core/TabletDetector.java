package app.core;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tells a tablet from a phone by its screen.
 */
public final class TabletDetector {
    private TabletDetector() {
    }

    public static boolean isTablet(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE
                || configuration.smallestScreenWidthDp >= 600;
    }
}
