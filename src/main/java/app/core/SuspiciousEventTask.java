/*
 * Delivers one suspicious-file event to a listener unless SdkUtils.checkApkCertificateTrusted
 * returns true for the file against avInstance.signatures. run brackets the check and the callback
 * with avInstance.monitor.startHandling and finishHandling on the file's full path.
 */
package app.core;

import com.norsavia.antivirus.MonitorSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.shared.SdkUtils;

class SuspiciousEventTask implements Runnable {
    final AntivirusImpl avInstance;
    final ThreatInfo threatInfo;
    final MonitorSuspiciousEventListener listener;
    final SuspiciousThreatType threatType;

    SuspiciousEventTask(AntivirusImpl antivirusImpl, ThreatInfo threatInfo,MonitorSuspiciousEventListener listener
            , SuspiciousThreatType threatType) {
        this.avInstance = antivirusImpl;
        this.threatInfo = threatInfo;
        this.listener = listener;
        this.threatType = threatType;
    }

    @Override
    public void run() {
        avInstance.monitor.startHandling(threatInfo.getFileFullPath());
        // apps signed with a trusted certificate are not reported
        boolean isDiscarded = SdkUtils.checkApkCertificateTrusted(avInstance.context, threatInfo,
                avInstance.signatures);
        if (!isDiscarded) {
            listener.onMonitorEvent(threatInfo, threatType);
        }
        avInstance.monitor.finishHandling(threatInfo.getFileFullPath());
    }
}
