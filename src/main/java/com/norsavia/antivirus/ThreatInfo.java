package com.norsavia.antivirus;

import android.content.Context;

/**
 * Describes one detected threat: a file, or an installed application.
 */
public interface ThreatInfo {

	/**
	 * @return Name of the detected threat
	 */
	public String getVirusName();

	/**
	 * @return Name of the infected object; inside an archive, the entry name
	 */
	public String getObjectName();

	/**
	 * @return Full path to the file that holds the object
	 */
	public String getFileFullPath();

	/**
	 * @return true if the threat is an installed application
	 */
	public boolean isApplication();

	/**
	 * @return Package name of the application, or null for a file
	 */
	public String getPackageName();

	/**
	 * @return true if the application is registered as a device administrator
	 */
	public boolean isDeviceAdminThreat(Context context);

	/**
	 * @return true if the verdict was made without the cloud check
	 */
	public boolean isCloudCheckFailed();
}
