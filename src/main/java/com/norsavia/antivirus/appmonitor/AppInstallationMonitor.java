package com.norsavia.antivirus.appmonitor;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.List;

import app.core.AppScanManager;

/**
 * Class which allows you to launch scanning of unscanned application packages
 */
@PublicAPI
public class AppInstallationMonitor {

    private final AppScanManager monitor;
    private boolean scanUdsOnly;
    private boolean scanUdsAllow;
    private boolean skipRiskwareAdware;
    private boolean deepScan;

    /**
     * Constructor
     * @param context context
     */
    public AppInstallationMonitor(final Context context) {
        monitor = AppScanManager.getInstance(context);
    }

    /**
     * Called by enable and by every setter, so the flags always reflect the current four fields.
     * Only scanUdsOnly replaces everything else. For example, scanUdsAllow and deepScan give 2 |
     * 512 | 0x4000 = 0x4202 (16898).
     */
    private int buildFlags() {
        int flags;
        // With scanUdsOnly set, the other three fields are ignored, however they were set.
        if (scanUdsOnly)
        {
            flags = 1024;
        }
        else
        {
            // Every mode other than UDS-only starts from 2, and the optional bits are added to it.
            flags = 2;

            if (scanUdsAllow)
            {
                flags |= 512;
            }

            if (skipRiskwareAdware)
            {
                flags |= 0x800;
            }

            if (deepScan)
            {
                flags |= 0x4000;
            }
        }
        return flags;
    }

    /**
     * Turns on monitoring of unscanned application packages.
     * Result of scanning will notify using {@link AppInstallationMonitorListener},
     * to handle complex suspicious objects is necessary to implement {@link AppInstallationMonitorSuspiciousListener}.
     * @param listener main listener
     * @param suspiciousListener listener to handle complicated suspicious objects
     */
    public void enable(final AppInstallationMonitorListener listener,
                       final AppInstallationMonitorSuspiciousListener suspiciousListener) {
        // Flags are computed now, so setters called before enable still take effect.
        monitor.start(listener, suspiciousListener, buildFlags());
    }

    /**
     * Turns off monitoring of unscanned application packages.
     */
    public void disable() {
        monitor.stop();
    }

    /**
     * Get list of unscanned application packages.
     * @return list of unscanned packages.
     */
    public List<String> getMissedPackagesList() {
        return monitor.getPendingPackages();
    }

    /**
     * Reset list of unscanned packages
     * This method signals to internal system that you have scanned all of missed packages after calling {@link #getMissedPackagesList()}
     */
    public void resetMissedPackagesList() {
        monitor.clearPending();
    }

    /**
     * Enables or disables scanning for malicious objects added to UDS. Disabled by default.
     * @param scanUdsAllow if set to true objects from UDS will be scanned
     */
    public void setScanUdsAllow(final boolean scanUdsAllow) {
        this.scanUdsAllow = scanUdsAllow;
        // Pushed to the monitor at once, whether or not enable has been called.
        applySettings();
    }

    /**
     * Exclusively scan of UDS is activated.
     * Only UDS will be scanned if set to true, none other option will take effect.
     * @param scanUdsOnly if set to true must be used exclusively
     */
    public void setScanUdsOnly(final boolean scanUdsOnly) {
        this.scanUdsOnly = scanUdsOnly;
        applySettings();
    }

    /**
     * Skips 'Risk Tool' and 'Riskware|Adware' during scan process.
     * Disabled by default
     * @param skipRiskwareAdware skip Riskware-Adware yes/no
     */
    public void setSkipRiskwareAdware(final boolean skipRiskwareAdware) {
        this.skipRiskwareAdware = skipRiskwareAdware;
        applySettings();
    }

    /**
     * Enables the flag for Deep Scan.
     * Disabled by default
     * @param deepScan enable Deep Scan.
     */
    public void setDeepScan(final boolean deepScan) {
        this.deepScan = deepScan;
        applySettings();
    }

    /**
     * <strong>Deprecated!</strong>
     * <p>
     * Has no effect.
     * </p>
     *
     * @param scanSignature ignored
     *
     * @deprecated Has no effect.
     */
    @Deprecated
    public void setScanSignature(final boolean scanSignature) {
    }

    private void applySettings() {
        monitor.setFlags(buildFlags());
    }
}
