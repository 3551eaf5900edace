package com.norsavia.antivirus.appmonitor;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

/**
 * Receives the threats that {@link AppInstallationMonitor} finds in new application packages.
 */
public interface AppInstallationMonitorListener {

    /**
     * @return true if the threat was dealt with
     */
    public boolean onVirusDetected(ThreatInfo threatInfo, ThreatType threatType);
}
