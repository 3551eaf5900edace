package app.core;

/**
 * Loads the inbox baseline, then the call-log baseline, on its own thread.
 */
class MonitorInitTask implements Runnable {
	final CallSmsMonitor monitor;

	MonitorInitTask(final CallSmsMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.inboxObserver.loadKnownIds();
		monitor.callLogObserver.loadKnownIds();
	}
}
