/*
 * Install listener that AppScanThread also calls, through onThreat, for reported type-0 scan
 * events.
 */
package app.core;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorListener;

public interface ThreatListener extends AppInstallationMonitorListener {
   void onThreat(ThreatInfo info, ThreatType type);
}
