/*
 * Static entry points that all forward to one ScanTask created when the class loads, so every
 * caller shares its scan state. Some names differ from what they return: getCount gives the scan
 * type, getStatus the infected count and getProgress the detected count. Only addListener and
 * startScan take the class lock; startScanAdvanced does not.
 */
package app.core;

import com.norsavia.antivirus.Scanner;
import com.evvania.kmsshared.Utils;

/**
 * Static facade over a single ScanTask.
 */
public class ScanService {

    // Single instance of the core scanner
    private static ScanTask service = new ScanTask();

    public static void setMode(int code, boolean on) {
        service.configure(code, on);
    }

    public static boolean isEnabled() {
        return service.isScanning();
    }

    public static synchronized void addListener(ScanListener listener) {
        service.addListener(listener);
    }

    public static void reset() {
        service.stopScan();
    }

    public static int getCount() {
        return service.getScanType();
    }

    public static int getStatus() {
        return service.getInfectedCount();
    }

    public static int getProgress() {
        return service.getDetectedCount();
    }

    public static void restart() {
        service.resumeScan();
    }

    public static int getFoundCount() {
        return service.getThreatCount();
    }

    public static String getReport() {
        // The duration comes from the ScanTask and is turned into text by Utils.formatDuration.
        return Utils.formatDuration(service.getScanDuration());
    }

    // Starts a scan with the secure flag off
    public static synchronized Thread startScan(Scanner scanner, int mode, String target,
                                                boolean quick, boolean flag,
                                                ListenerRegistry2 reg) {
        return startScanAdvanced(scanner, mode, target, false, quick, flag, reg);
    }

    // Scan with all options given
    public static Thread startScanAdvanced(Scanner scanner, int mode, String target, boolean secure,
                                           boolean quick, boolean flag,
                                           ListenerRegistry2 reg) {
        // Returns whatever Thread ScanTask.startScan returns for these options.
        return service.startScan(scanner, mode, target, secure, quick, flag, reg);
    }
}
