/*
 * Asks ActivityManager to kill one package's background processes.
 */
package app.core;

import android.app.ActivityManager;

public class ProcessKiller {
    public static void killBackground(ActivityManager am, String pkg) {
        am.killBackgroundProcesses(pkg);
    }
}
