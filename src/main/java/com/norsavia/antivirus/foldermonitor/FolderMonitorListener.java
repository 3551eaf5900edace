package com.norsavia.antivirus.foldermonitor;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

/**
 * Receives the threats a {@link FolderMonitor} finds, and its end.
 */
public interface FolderMonitorListener {

    /**
     * @return true to stop scanning the object
     */
    public boolean onVirusDetected(ThreatInfo threatInfo, ThreatType threatType);

    /**
     * Called when the folder can no longer be monitored.
     */
    public void onMonitorStop(FolderMonitor monitor);
}
