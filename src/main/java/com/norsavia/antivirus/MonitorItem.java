package com.norsavia.antivirus;

/**
 * A directory under monitoring.
 */
public class MonitorItem {
	private final String mPath;
	private final int mScanMode;

	public MonitorItem(String path, int scanMode) {
		mPath = path;
		mScanMode = scanMode;
	}
}
