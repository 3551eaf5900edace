/*
 * Runs on the UI thread after an app delete was requested: it records the delete only when the
 * package is really gone, then advances the activity's alert queue, passing along whether the
 * package is still installed.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

class ThreatCheckTask implements Runnable {
    final ThreatActionActivity owner;

    ThreatCheckTask(ThreatActionActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        KMSApplication.instance.getPackageManager();
        boolean packageInstalled = ForegroundAppDetector.isPackageInstalled(KMSApplication.instance, this.owner.alert.packageName);
        if (!packageInstalled) {
            this.owner.applyDeleteAction(false);
        }
        this.owner.proceedToNext(packageInstalled);
    }
}
