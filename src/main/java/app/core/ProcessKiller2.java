package app.core;

import android.app.ActivityManager;

public final class ProcessKiller2 {

    /**
     * Requires API 8; PhoneUtil calls it only when SDK_INT is at least 8.
     */
    public static void killBackgroundProcess(final ActivityManager am, final String packageName) {
        am.killBackgroundProcesses(packageName);
    }

}
