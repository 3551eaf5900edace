package com.norsavia.antivirus.appmonitor;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;

/**
 * Receives the suspicious objects that {@link AppInstallationMonitor} finds.
 */
public interface AppInstallationMonitorSuspiciousListener {

    public void onSuspiciousDetected(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType);
}
