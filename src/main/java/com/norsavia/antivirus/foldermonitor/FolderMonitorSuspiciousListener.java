package com.norsavia.antivirus.foldermonitor;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;

/**
 * Receives the suspicious objects a {@link FolderMonitor} finds.
 */
public interface FolderMonitorSuspiciousListener {

    public void onSuspiciousDetected(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType);
}
