/*
 * Reacts to each threat the monitor reports. It posts a notification naming the file and threat,
 * alerts the user, records the detection and signals the application, then applies the configured
 * follow-up action. The action comes from getBatchSize() of the nonary settings: 0 quarantines, 1
 * and 2 add different report entries, and any other value takes no further step.
 */
package app.core;

import android.content.Context;

import com.norsavia.antivirus.MonitorEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.KisMainActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

public class MonitorEventHandler implements MonitorEventListener {
    /**
     * Read once at class load, so the application must be set up before this class is first used.
     */
    private static final Context appContext = KMSApplication.getAppContext();

    @Override
    public void onMonitorEvent(ThreatInfo threatInfo, ThreatType threatType) {
        String fileInfo = String.format(appContext.getString(R.string.str_av_monitor_notif_bar_msg), threatInfo.getFileFullPath(), threatInfo.getVirusName());
        Utils.showNotification(appContext, KisMainActivity.class, 3, fileInfo);
        Utils.alertUser();
        Reports.addDetection(threatType, threatInfo.getFileFullPath(), threatInfo.getVirusName());
        KMSApplication.onThreatFound();
        switch (SettingsRegistry.getNonarySettings().getBatchSize()) {
            case 0:
                ThreatQuarantineHandler.quarantineThreat(threatInfo, threatType);
                return;
            case 1:
                Reports.add(1, threatInfo.getFileFullPath());
                return;
            case 2:
                Reports.add(4, threatInfo.getFileFullPath());
                return;
            default:
                return;
        }
    }
}
