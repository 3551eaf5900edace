/*
 * Mutable bean of scan settings, reached through SettingsHolder. ProtectionServiceImpl uses
 * visible to decide whether to initialize, ready to choose the content source, and lastRun (epoch
 * ms) with timeout (seconds) to decide whether a scan is due.
 */
package app.core;

public class ScanSettings2 {

	private long timeout;
	private ScanOptions options;
	private boolean dirty;
	private boolean ready;
	private boolean active;
	private boolean scheduled;
	private long lastRun;
	private boolean visible;

	public long getTimeout() {
		return this.timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getLastRun() {
		return lastRun;
	}

	public void setLastRun(long lastRun) {
		this.lastRun = lastRun;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return this.visible;
	}

	public ScanOptions getOptions() {
		return this.options;
	}

	public void setOptions(final ScanOptions options) {
		this.options = options;
	}

	public boolean getDirty() {
		return this.dirty;
	}

	public void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	public boolean getScheduled() {
		return this.scheduled;
	}

	public void setScheduled(final boolean scheduled) {
		this.scheduled = scheduled;
	}

	public boolean getReady() {
		return this.ready;
	}

	public void setReady(final boolean ready) {
		this.ready = ready;
	}

	public boolean getActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}
}
