/*
 * Waits for a package to lose its device admin component, then opens the contact lookup screen for
 * it. run re-checks AdminIntents.findAdmin every 500 ms until it returns null or
 * avInstance.uninstallFallbackDelay elapses. Only when the admin is gone does it store threatInfo
 * as avInstance.pendingThreat and start the lookup activity.
 */
package app.core;

import android.content.ComponentName;
import android.os.SystemClock;

import com.norsavia.antivirus.ThreatInfo;

class ComponentLaunchTask implements Runnable {
    final AntivirusImpl avInstance;
    final ComponentName component;
    final String packageName;
    final ThreatInfo threatInfo;

    ComponentLaunchTask(AntivirusImpl antivirusImpl, ComponentName component, String packageName
            , ThreatInfo threatInfo) {
        this.avInstance = antivirusImpl;
        this.component = component;
        this.packageName = packageName;
        this.threatInfo = threatInfo;
    }

    @Override
    public void run() {
        ComponentName admin = component;
        long startTime = SystemClock.elapsedRealtime();
        // poll until the admin component is gone or the time runs out
        while (null != admin && SystemClock.elapsedRealtime() - startTime < avInstance.uninstallFallbackDelay) {
            try {
                Thread.sleep(500);
                admin = AdminIntents.findAdmin(avInstance.context, packageName);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A non-null admin here means the time ran out with the admin still present, so nothing is
        // launched.
        if (admin == null) {
            ContactLookupActivity.prepare(avInstance);
            avInstance.pendingThreat = threatInfo;
            avInstance.context.startActivity(ContactLookupActivity.createLookupIntent(avInstance.context, packageName));
        }
    }
}
