package app.core;

import android.os.Build;

/**
 * Whether an ad request may carry the app's index entry: only where the platform opens the app
 * links (android-app: addresses) that it hands on.
 */
public final class ConsentChecker {
    private ConsentChecker() {
    }

    public static boolean isAllowed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
