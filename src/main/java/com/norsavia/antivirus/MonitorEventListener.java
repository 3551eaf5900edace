package com.norsavia.antivirus;

/**
 * Receives the threats found by the "on download" and "on install" monitor.
 */
public interface MonitorEventListener {

	public void onMonitorEvent(ThreatInfo threatInfo, ThreatType threatType);
}
