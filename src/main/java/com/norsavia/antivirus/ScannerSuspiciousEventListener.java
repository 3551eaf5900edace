package com.norsavia.antivirus;

/**
 * Receives the suspicious objects a scan finds.
 */
public interface ScannerSuspiciousEventListener {

	public void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType);
}
