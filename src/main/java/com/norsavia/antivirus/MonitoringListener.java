package com.norsavia.antivirus;

/**
 * Told when the monitor starts and stops scanning an object.
 */
public interface MonitoringListener {

	public void onMonitorStart(int type);

	public void onMonitorStop(int type);
}
