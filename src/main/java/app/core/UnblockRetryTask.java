package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.norsavia.antivirus.AppUninstallingHandler;
import com.norsavia.shared.SdkUtils;

/**
 * Kills the target app repeatedly and reopens a settings screen until admin rights or the package
 * are gone, the handler disables blocking, or uninstallProtectionTime elapses.
 */
class UnblockRetryTask implements Runnable {
    final AntivirusImpl avInstance;
    final boolean dismissed;
    final String packageName;
    final boolean blockMode;
    final AppUninstallingHandler handler;
    final Activity activity;

    UnblockRetryTask(AntivirusImpl antivirusImpl, boolean dismissed, String packageName, boolean blockMode
            , AppUninstallingHandler handler, Activity activity) {
        this.avInstance = antivirusImpl;
        this.dismissed = dismissed;
        this.packageName = packageName;
        this.blockMode = blockMode;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        long startTime = SystemClock.elapsedRealtime();
        boolean done = dismissed;
        // The body always runs at least once, so the app is killed even when dismissed is true. In
        // that case done starts as true, and block mode still reaches the uninstall below.
        do {
            avInstance.killBackgroundApp(packageName);
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }

            if (dismissed)
                break;

            if (blockMode) {
                // check target application for device admin presence
                if (AdminIntents.findAdmin(avInstance.context, packageName) == null) {
                    done = true;
                    break;
                }

                // On older APIs the admin screen is reopened on every pass, about every 400 ms.
                if (!AntivirusImpl.hasPackageApi) {
                    // yes, device admin still alive, needs to show to user
                    Intent intent = AdminIntents.createAdminIntent(avInstance.context, packageName);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    avInstance.context.startActivity(intent);
                }
            } else {
                // Check target application for availability - it is not yet uninstalled
                if (!SdkUtils.isPackageExisted(avInstance.context, packageName))
                    break;
                else {
                    Intent intent = AntivirusImpl.createAppDetailsIntent(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    avInstance.context.startActivity(intent);
                }
            }
            // Check for
            // 1) handler presence
            // 2) isBlockDisabled flag
            // 3) global time to avoid infinite cycle
        } while ((handler == null || !handler.isBlockDisabled()) &&
                SystemClock.elapsedRealtime() - startTime < avInstance.uninstallFallbackDelay);

        // finish stays true unless the uninstall is started. The dialog is then dismissed on the
        // main handler, once, because uninstallNotified is reset.
        boolean finish = true;
        // is uninstallation launched from device admin application or just from app
        if (blockMode) {
            if (done) { // only if target app is not administrator any more
                finish = false;
                // allow deletion of target app since device admin is already unregistered
                avInstance.uninstallPackage(false, packageName, activity, false);
            }
        }

        if (finish) {
            if (handler != null && avInstance.uninstallNotified) { // inform user about finish of protection
                avInstance.handler.post(new DismissDialogTask(this));
                avInstance.uninstallNotified = false;
            }
        }
    }
}
