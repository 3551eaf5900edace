package com.norsavia.antivirus.foldermonitor;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;

import app.core.FolderWatcher;
import app.core.LicenseChecker2;

/**
 * This class used to create {@link FolderMonitor} for certain folder.
 */
@PublicAPI
public final class FolderMonitorBuilder {
    private final String path;
    private FolderMonitorListener listener;
    private FolderMonitorSuspiciousListener suspiciousListener;
    private int flags;
    private int cureMode;

    /**
     * Constructor.
     *
     * @param path to the folder to monitor.
     */
    public FolderMonitorBuilder(final String path) {
        this.path = path;
        setCureInfectedFiles(false);
    }

    /**
     * Sets or clears a single bit and leaves the others alone. Because of that, the setters can be
     * called in any order and repeated.
     */
    private void updateFlag(final boolean flagValue, final int flag) {
        if (flagValue) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
    }

    /**
     * Creates the configured {@link FolderMonitor}.
     *
     * @return Configured file watcher object, used to start file monitoring.
     *
     * @throws SdkLicenseViolationException There is a license error occurred.
     */
    public FolderMonitor create()
            throws SdkLicenseViolationException {
        // Runs before the watcher is built, so a license error means no FolderMonitor is created.
        LicenseChecker2.checkLicense();
        // Each call builds a new watcher from the builder's current values. For example,
        // setScanArchived(true) followed by setSkipRiskware(true) gives flags 2 | 2048 = 2050.
        return new FolderWatcher(path, listener, suspiciousListener, flags, cureMode);
    }

    /**
     * Configures the {@link FolderMonitor} to cure infected objects.
     *
     * @param enable Cure infected objects, if true.
     *
     * @return FolderMonitorBuilder object.
     */
    public FolderMonitorBuilder setCureInfectedFiles(final boolean enable) {
        // Cure mode is 5 when curing and 2 otherwise. The constructor applies 2 as the default.
        cureMode = enable ? 5 : 2;
        return this;
    }

    /**
     * Client set listener to be notified about certain actions.
     *
     * @param listener which reports scan results.
     *
     * @return FolderMonitorBuilder object.
     */
    public FolderMonitorBuilder setFolderMonitorListener(final FolderMonitorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Client set listener to be notified about various conditions of suspicious files.
     *
     * @param listener which handles various conditions such as Complex.
     *
     * @return FolderMonitorBuilder object.
     */
    public FolderMonitorBuilder setFolderMonitorSuspiciousListener(final FolderMonitorSuspiciousListener listener) {
        this.suspiciousListener = listener;
        // This bit is always set, even for a null listener, and no method clears it.
        updateFlag(true, 4096);
        return this;
    }

    /**
     * Configures the {@link FolderMonitor} to scan archives.
     *
     * @param enable Scan archives, if true.
     *
     * @return FolderMonitorBuilder object.
     */
    public FolderMonitorBuilder setScanArchived(final boolean enable) {
        updateFlag(enable, 2);
        return this;
    }

    /**
     * <strong>Deprecated!</strong>
     * <p>
     * Has no effect.
     * </p>
     *
     * @param scanSignatures ignored
     * @return FolderMonitorBuilder object.
     *
     * @deprecated Has no effect.
     */
    @Deprecated
    public FolderMonitorBuilder setScanSignature(final boolean scanSignatures) {
        return this;
    }

    /**
     * <p>
     * Switches to scan only the objects which had been moved to the Untrusted Data Storage (the UDS).
     * </p>
     *
     * @param enable if <b>true</b>, then only the objects which had been moved to the Untrusted Data Storage
     *               will be scanned.
     * @return FolderMonitorBuilder object.
     */
    public FolderMonitorBuilder setScanUdsOnly(final boolean enable) {
        // Unlike AppInstallationMonitor, this does not clear the other bits. Archive and UDS-allow
        // settings stay in the flags.
        updateFlag(enable, 1024);
        return this;
    }

    /**
     * <p>
     * Includes objects which had been moved to the Untrusted Data Storage (the UDS) in scanning.
     * </p>
     *
     * @param enable if <b>true</b>, then the objects which had been moved to the Untrusted Data Storage
     *               will be included in the scanning.
     * @return FolderMonitorBuilder object.
     */
    public FolderMonitorBuilder setScanUdsAllow(final boolean enable) {
        updateFlag(enable, 512);
        return this;
    }

    /**
     * Enables or disables skipping of riskware and adware
     * objects during scanning process. Disabled by default
     *
     * @param enable <code>true</code> to skip riskware and adware objects.
     * @return FolderMonitorBuilder object.
     */
    public FolderMonitorBuilder setSkipRiskware(final boolean enable) {
        updateFlag(enable, 2048);
        return this;
    }
}
