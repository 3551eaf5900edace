package com.norsavia.antivirus;

/**
 * Receives the events of a scan started by {@link Scanner}.
 */
public interface ScannerEventListener {

	/**
	 * @param eventId 0 object scanned, 1 threat detected, 2 object finished with result code,
	 *                3 threat needs an action, 5 object scan started, 10 object skipped
	 * @param resultCode Scan result of the object for event 2
	 * @param threatInfo The object the event is about
	 * @param threatType Category of the threat for events 1 and 3
	 * @return 0 to go on, 2 to stop the scan
	 */
	public int onScanEvent(int eventId, int resultCode, ThreatInfo threatInfo, ThreatType threatType);
}
