package com.norsavia.antivirus;

import android.content.pm.ApplicationInfo;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.InputStream;
import java.net.URL;

/**
 * Provides methods for selective or complete scan for threats.
 */
@PublicAPI
public interface Scanner {

	/**
	 * Resumes a suspended antivirus scan process.
	 * @see #pauseScan()
	 */
	public void resumeScan();
	
	/**
	 * Method to suspend an antivirus scan process.
	 * @see #isPaused()
	 */
	public void pauseScan();

	/**
	 * Method to interrupt an antivirus scan process.
	 * Stopping the scan process takes some time. To ensure that the scan process
	 * has been stopped, you can use {@link #isScanInProgress()} method.
	 */
	public void stopScan();


	/**
	 * Checks whether the scan process has been suspended.
	 * @return True if the scan process has been suspended, otherwise false.
	 */
	public boolean isPaused();

	/**
	 * Checks whether an antivirus scan process has been launched.
	 * @return True if the scan process has been launched, otherwise false.
	 */
	public boolean isScanInProgress();

	/**
	 * Checks whether fileName is a directory.
	 * @param fileName Full path to the file or directory in the file system
	 * @return true if a fileName is a directory, otherwise false.
	 */
	public boolean isDirectory(String fileName);


	/**
	 * <p>Launches an antivirus scan of a single file.
	 * The result of the scan is sent to the listener callback methods.</p>
	 * @param filePath Full path to the file to be scanned
	 * @param scanType Specifies the scan module mode.
	 * @param urlScanFlags Specifies URL checking status
	 * @param listener Pointer to the class object for scan completion processing
	 * @param suspiciousListener Pointer to the class object for processing suspicious events. See {@link ScannerEventListener}, {@link ScannerSuspiciousEventListener}
	 * @param flag If true, scan is performed by the function which doesn't take into account settings of the quarantine mode
     */
	public void scanFile(String filePath, final int scanType, final int urlScanFlags, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag);

	/**
	 * <p>Launches threat scan of a single file.
	 * The result of the scan is sent to the listener callback method.</p>
	 * @param filePath Full path to the file to be scanned
	 * @param scanType Specifies the scan module mode.
	 * @param flags Scan flags
	 * @param listener Pointer to the class object for scan completion processing
	 * See {@link ScannerEventListener}
	 * @param flag If true, scan is performed by the function which doesn't take into account settings of the quarantine mode
     */
	public void scanFile(String filePath, int scanType, int flags, ScannerEventListener listener, boolean flag);


	/**
	 * Starts a recursive or single folder scan.
	 * <p>The results are passed to the listener callbacks.</p>
	 * @param folderPath Full path to the folder to be scanned
     * @param scanType Specifies the scan module mode.
     * @param urlScanFlags Specifies URL checking status
     * @param listener Pointer to the class object for scan completion processing. See {@link ScannerEventListener}, {@link ScannerSuspiciousEventListener}
     * @param suspiciousListener Pointer to the class object for processing suspicious events
     * @param excludeManager Stores the names of the directories that don't need to be included in scanning
     * @param recursive If true, scan subdirectories
     */
	public void scanFolder(String folderPath, final int scanType, final int urlScanFlags, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, String[] excludeManager, boolean recursive);


	/**
	 *  Starts a recursive or single folder scan.
	 *  <p>The results are passed to the listener callback.</p>
	 * @param folderPath Full path to the folder to be scanned
     * @param scanType Specifies the scan module mode.
     * @param urlScanFlags Specifies URL checking status
     * @param listener Pointer to the class object for scan completion processing. See {@link ScannerEventListener}
     * @param excludeManager Stores the names of the directories that don't need to be included in scanning
     * @param recursive If true, scan subdirectories
     */
	public void scanFolder(String folderPath, final int scanType, final int urlScanFlags, ScannerEventListener listener, String[] excludeManager, boolean recursive);


	/**
	 * Starts a scan of an installed application.
	 * @param app Description of the scanned applications
     * @param scanType Specifies the scan module mode.
     * @param listener Pointer to the class object for processing the results of a scan. See {@link ScannerEventListener}, {@link ScannerSuspiciousEventListener}
	 * @param flag If true, scan is performed by the function which doesn't take into account settings of the quarantine mode
     */
	public void scanInstalledApplication(ApplicationInfo app, final int scanType,  ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag);

	/**
	 * Starts a scan of an installed application.
	 * @param app Description of the scanned applications
     * @param scanType Specifies the scan module mode.
     * @param listener Pointer to the class object for processing the results of a scan. See {@link ScannerEventListener}, {@link ScannerSuspiciousEventListener}
	 * @param flag If true, scan is performed by the function which doesn't take into account settings of the quarantine mode
     * @param flags Scan flags
     */
	public void scanInstalledApplication(ApplicationInfo app, final int scanType,  ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag, int flags);


	/**
	 * Starts a scan of an installed application.
	 * @param app Description of the scanned applications
     * @param scanType Specifies the scan module mode.
     * @param listener Pointer to the class object for processing the results of a scan. See {@link ScannerEventListener}, {@link ScannerSuspiciousEventListener}
     * @param flag If true, scan is performed by the function which doesn't take into account settings of the quarantine mode
     * @param deepScan If true, deep analysis of the application will be used
     */
	public void scanInstalledApplication(ApplicationInfo app, final int scanType,  ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag, boolean deepScan);

	/**
	 * Starts a scan of an installed application.
	 * @param app Description of the scanned applications
     * @param scanType Specifies the scan module mode.
     * @param listener Pointer to the class object for processing the results of a scan. See {@link ScannerEventListener}
     * @param flag If true, scan is performed by the function which doesn't take into account settings of the quarantine mode
     */
	public void scanInstalledApplication(ApplicationInfo app, final int scanType,  ScannerEventListener listener, boolean flag);


	/**
	 * Scans the input stream.
	 * <p>The result of the scan is sent to the listener callback methods.</p>
	 * @param inputStreamToScan Full input stream
	 * @param scanType Specifies the scan module mode.
	 * @param listener Pointer to the class object for scan completion processing. See {@link ScannerEventListener}, {@link ScannerSuspiciousEventListener}
     * @param flag If true, scan is performed by the function which doesn't take into account settings of the quarantine mode
     */
	public void scanMemory(InputStream inputStreamToScan, int scanType, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag);

	/**
	 * Scans the input stream.
	 * <p>The result of the scan is sent to the listener callback method.</p>
	 * @param inputStreamToScan Full input stream
	 * @param scanType Specifies the scan module mode.
     * @param listener Pointer to the class object for scan completion processing. See {@link ScannerEventListener}
	 * @param flag If true, scan is performed by the function which doesn't take into account settings of the quarantine mode
     */
	public void scanMemory(InputStream inputStreamToScan,  int scanType, ScannerEventListener listener, boolean flag);


	/**
	 * Scans a single URL and reports to scannerEventListener, like the other scan methods.
	 */
	public void scanUrl(URL aUrl, int urlScanFlags, ScannerEventListener scannerEventListener, boolean disableQuarantine);

	/**
	 * Same as the overload above, with extra parameters passed in when.
	 */
	public void scanUrl(URL aUrl, UrlScanParams when, int urlScanFlags, ScannerEventListener scannerEventListener, boolean disableQuarantine);


	/**
	 * excludeManager takes the same form as in scanFolder: names of directories to leave out.
	 */
	public int getFilesCount(String folderPath, String[] excludeManager);

}
