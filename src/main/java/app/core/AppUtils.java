package app.core;

import android.app.Activity;
import android.os.Process;
import android.support.v4.app.FragmentManager;

import com.evvania.kmsshared.KMSApplication;

/**
 * Application-wide steps taken by the screens.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Runs the application's start-up if no screen or receiver has asked for it yet, and tells
     * whether it has finished.
     */
    public static boolean isReady() {
        KMSApplication application = KMSApplication.getInstance();
        application.initialize();
        return application.isInitialized();
    }

    /**
     * Carries out the fragment changes queued for the screen before it resumed, so the screen's
     * own fragments are added on top of them.
     */
    public static void applyAppFlags(Activity host, FragmentManager fragmentManager) {
        if (!host.isFinishing()) {
            fragmentManager.executePendingTransactions();
        }
    }

    /** Ends the application's process. */
    public static void killApp() {
        Process.killProcess(Process.myPid());
    }
}
