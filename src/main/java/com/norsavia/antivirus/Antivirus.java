package com.norsavia.antivirus;

import android.app.Activity;
import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import com.norsavia.license.SdkLicenseViolationException;

import java.util.List;

/**
 * Provides methods to scan for viruses.
 */
@PublicAPI
public interface Antivirus {

	/**
	 * Initializes the Antivirus module. Must be called before SDK usage.
	 * @param context Application context
	 * @param signaturesFilePath Full path to signatures database file
	 * @param settingsPath Full path to current module settings
	 * @param cloudUrl URL of the cloud server
	 */
	public void initAntivirus(Context context, String signaturesFilePath, String settingsPath, String cloudUrl);


	/**
	 * Initializes the Antivirus module. Must be called before SDK usage.
	 * @param context Application context
	 * @param signaturesFilePath Full path to signatures database file
	 * @param settingsPath Full path to current module settings
	 */
	public void initAntivirus(Context context, String signaturesFilePath, String settingsPath);

	/**
	 * <p>Determines whether the Antivirus module is initialized.</p>
	 * @return true if the Antivirus module is initialized, otherwise false.
	 */
	public boolean isInitialized();

	/**
	 * @return Current monitoring listener
	 */
	public MonitoringListener getMonitoringListener();

	/**
	 * Sets the monitoring listener.
	 * @param listener Instance of the listener class or NULL to unregister.
	 */
	public MonitoringListener setMonitoringListener(MonitoringListener listener);

	/**
	 * Enables or disables the monitoring module.
	 * <p>Returns immediately and performs all actions in a background thread.</p>
	 * @param enable True to enable scanning, false to disable
     */
	public void setMonitorState(boolean enable) throws SdkLicenseViolationException;

	/**
	 * Enables or disables the monitoring module.
	 * <p>Waits until all actions are performed.</p>
	 * @param enable True to enable scanning, false to disable
     */
	public void setMonitorStateSync(boolean enable) throws SdkLicenseViolationException;

	/**
	 * Determines whether the Monitoring module is active.
	 * Decision to start and stop the Monitoring module is made in the
	 * {@link #setMonitorState(boolean)} and
	 * {@link #setMonitorStateSync(boolean)} methods.
	 * @return true if the Monitoring module is active
	 */
	public boolean isMonitorActive();

	/**
	 * Sets/replaces "on download" and "on install" scan mode for the monitoring module.
	 * @param scanMode New "on download" and "on install" scan mode
	 * @return Previous "on download" and "on install" scan mode
	 */
	public int setMonitorScanMode(int scanMode);

	/**
	 * @return Current "on download" and "on install" scan mode
	 */
	public int getMonitorScanMode();

	/**
	 * @return Current clean mode of the monitoring module
	 */
	public int getMonitorCleanMode();

	/**
	 * Sets/replaces cure/delete mode for the ' on download', 'on install' and suspicious event scanning events
	 * @param cleanMode New 'on download', 'on install' and suspicious event scan mode
	 * @return Previous 'on download', 'on install'  and suspicious event scan mode
	 */
	public int setMonitorCleanMode(int cleanMode);

	/**
	 * Sets the "uninstall app protection" time.
	 * @param timeMs Time in milliseconds of the uninstall app protection
	 */
	public void setUninstallAppProtectionTime(long timeMs);

	/**
	 * Gets "uninstall app protection" time
	 * @return "Uninstall app protection" in milliseconds
     */
	public long getUninstallAppProtectionTime();


	/**
	 * Unlike the listener setters, this returns nothing; read the current handler first if it must
	 * be restored later.
	 */
	public void setAppUninstallingHandler(AppUninstallingHandler handler);

	/**
	 * Counterpart of setAppUninstallingHandler.
	 */
	public AppUninstallingHandler getAppUninstallingHandler();

	/**
	 * Sets "on download" and "on install" scanning event handler.
	 * @param listener Instance of the listener class or NULL to unregister.
	 */
	public MonitorEventListener setMonitorListener(MonitorEventListener listener);

	/**
	 * Sets suspicious events handler.
	 * @param  listener Instance of the listener class or NULL to unregister.
	 */
	public MonitorSuspiciousEventListener setMonitorSuspiciousListener(MonitorSuspiciousEventListener listener);

	/**
	 * @return Current suspicious events handler
	 */
	public MonitorSuspiciousEventListener getMonitorSuspiciousListener();

	/**
	 * Returns an instance of the "on download" and "on install" scanning event handler.
	 * @return Instance of the "on download" and "on install" scanning event handler
	 */
	public MonitorEventListener getMonitorListener();

	/**
	 * Removes a threat that is registered as a device administrator.
	 * @param threatInfoInfo Detected threat
	 * @param foregroundRemovalActivity Activity, that is used to launch 'delete device admin' dialog
	 * @return TRUE if malware is removed
     */
	public boolean removeDeviceAdminThreat(ThreatInfo threatInfoInfo, Activity foregroundRemovalActivity);

	/**
	 * Removes the object of threat.
	 * @param threatInfo Info about discovered threat
	 * @return true if removal was successful
	 */
	public boolean removeThreat(ThreatInfo threatInfo);

		/**
		 * Removes a non-persistent threat.
		 * @param threatInfo Detected threat
		 * @param foregroundActivity Activity used for the removal
		 * @return TRUE if malware is removed
		 */
		public boolean removeNonpersitentThreat(ThreatInfo threatInfo, Activity foregroundActivity);

	/**
	 * Adds a directory to the list of monitored ones.
	 * @param path Full path to the directory
	 * @param scanNestedFolders Whether the subfolders are scanned as well
     */
	public void addDirectoryToMonitor(String path, int scanNestedFolders);

	/**
	 * Removes the given directory from the list of monitored ones.
	 * @param path Full path to the directory
	 */
	public void removeDirectoryFromMonitor(String path);

	/**
	 * Gets the list of monitored directories.
	 * @return List of directories
	 */
	public List<MonitorItem> getMonitoredDirectories();

	/**
	 * Adds application to monitoring exclusions.
	 * @param packageName Package name (ID) of the application for adding to the list of excluded ones
     */
	public void addExclusionToMonitor(String packageName);

	/**
	 * Removes the given application from exclusions.
	 * The opposite of addExclusionToMonitor
	 * @param packageName Package name of the application for removal from exclusions.
	 */
	public void removeExclusionFromMonitor(String packageName);

	/**
	 * @return List of packages that are excluded from monitoring.
	 */
	public List<String> getMonitorExclusions();

	/**
	 * @return Version information of the threat detection engine
	 */
	public VirusDbInfo getVirusDbInfo();

	/**
	 * Creates a new Scanner object to scan for threats.
	 * @return Instance of the Scanner class
	 */
	public Scanner createScanner();

	/**
	 * Adds a file to quarantine from an arbitrary location.
	 * @param fileName Full path to the file for placing in quarantine
	 * @param virusId Threat identifier
	 * @throws QuarantineException If the file cannot be placed in quarantine
     * @deprecated Use {@link #addToQuarantine(ThreatInfo)}
     */
	@Deprecated
	public void addToQuarantine(String fileName, String virusId) throws QuarantineException;

	/**
	 * Restores a file from quarantine to the specified location.
	 * @param sourceFileName Quarantined file name which will be restored
	 * @param destinationFileName Full path to the location where the file will be restored
     * @throws QuarantineException If the file cannot be restored
     */
	public void restoreFromQuarantine(String sourceFileName, String destinationFileName) throws QuarantineException;

	/**
	 * Restores a file from quarantine to the original location.
	 * @param fileName Quarantined file name which will be restored
	 * @throws QuarantineException If the file cannot be restored
	 */
	public void restoreFromQuarantine(String fileName) throws QuarantineException;

	/**
	 * Deletes file from quarantine.
	 * @param fileName Quarantined file name which will be deleted
	 * @throws QuarantineException If the file cannot be deleted
	 */
	public void removeFromQuarantine(String fileName) throws QuarantineException;

	/**
	 * Deletes all files from quarantine.
	 */
	public void clearQuarantine();

	/**
	 * Returns items list from quarantine.
     * @param offset Offset from the head position in the requested sequence
     * @param count Size of the requested sequence.
	 */
	public List<QuarantineItemInfo> getQuarantineItems(int offset, int count);

	/**
	 * Returns the number of files in quarantine
	 * @throws QuarantineException if number cannot be determined
	 * @return Number of files in quarantine
	 */
	public long getQuarantineObjectsCount() throws QuarantineException;

	/**
	 * Checks whether cloud check is available.
	 * @return true if available, otherwise false.
	 */
	public boolean isCloudCheckAvailable();


	/**
	 * Adds file to quarantine from an arbitrary location.
     * @param threatInfo Detected threat.
     * @throws QuarantineException if the file cannot be placed in quarantine
     */
    public void addToQuarantine(ThreatInfo threatInfo) throws QuarantineException;
}
