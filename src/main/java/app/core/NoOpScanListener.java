/*
 * Scanner event listener that returns 0 for every event and holds a reference to the AppScanTask
 * that created it.
 */
package app.core;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

class NoOpScanListener implements ScannerEventListener {

    final AppScanTask task;

    NoOpScanListener(AppScanTask task) {
        this.task = task;
    }

    @Override
    public int onScanEvent(int event, int progress, ThreatInfo threat, ThreatType details) {
        return 0;
    }
}
