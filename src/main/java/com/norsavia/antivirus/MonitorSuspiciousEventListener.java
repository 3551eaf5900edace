package com.norsavia.antivirus;

/**
 * Receives the suspicious objects found by the monitor.
 */
public interface MonitorSuspiciousEventListener {

	public void onMonitorEvent(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType);
}
