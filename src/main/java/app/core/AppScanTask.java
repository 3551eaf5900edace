/*
 * Runs one background pass over the packages collected by a ScanTask. It scans each installed app
 * that ScanPolicy allows and has not already recorded, in the order ScanTask.sortByInstallTime
 * returns, and stops once ScanPolicy.recordScan reports its limit.
 */
package app.core;

import android.content.pm.ApplicationInfo;

import com.evvania.kmsshared.KMSLog;

import java.util.List;

class AppScanTask implements Runnable {

    final ScanTask owner;
    private static int decodeKey = 220;
    private static final byte[] encodedData = {35 , -7, 78, 5, 16, -1, -26, -27, 82, -17, -3, 12, -1, -6, 4, -8, -72, 64, 14, -1, -81, 52, -36, 15, -3, 12, -43, 36, 9, -4, -16, 18, -18, 4, -4, 12};

    /**
     * Decodes a string from encodedData.
     * @return decoded string
     */
    private static String decode(int seed, int start, int half) {
        // Produces half*2+16 chars: the first is seed+65, and each next adds encodedData[start+5],
        // then [start+6] and so on, plus 1. A half of -8 or less makes the allocation or the first
        // write fail.
        byte[] cipherBytes = encodedData;
        int initResult = seed + 65;
        int size = half * 2 + 16;
        int offset = start + 4;
        int i = 0;
        byte[] resultBytes = new byte[size];
        int last = size - 1;

        if (cipherBytes == null) {
            initResult = offset + last + 1;
        }

        do {
            offset++;
            resultBytes[i] = (byte) initResult;
            if (i == last) {
                return new String(resultBytes, 0);
            }
            i++;
            initResult = initResult + cipherBytes[offset] + 1;
        } while (true);
    }

    AppScanTask(ScanTask scannerObj) {
        owner = scannerObj;
    }

    @Override
    public void run() {
        try {
            List<String> packages = ScanTask.sortByInstallTime(owner.detectedPackages);
            owner.detectedPackages.clear();
            for (String pkg : packages) {
                // Rechecked for each package because recordScan updates the deadline and counter
                // that isRescanDue reads; isCacheFull needs at least 15 installed apps.
                if (!ScanPolicy.isRescanDue() || !ScanPolicy.isCacheFull()) continue;
                // skip if we already scanned this app once
                if (ScanPolicy.isScanned(pkg)) continue;

                ApplicationInfo info = owner.getAppInfo(pkg);
                if (info == null) continue;

                KMSLog.log(decode(encodedData[5]+1, encodedData[4], encodedData[5]+1).intern(), decode(-encodedData[5], encodedData[5], -encodedData[5]).intern() + pkg);

                // the listener ignores all scan events
                NoOpScanListener throwaway = new NoOpScanListener(this);
                owner.scanner.scanInstalledApplication(info, owner.scanMode, throwaway, null, true, owner.scanFlags);

                // stop once the scan limit is reached
                if (!ScanPolicy.recordScan(pkg)) break;
            }
        } finally {
            // In finally so the wake lock is released and the started flag cleared even when a
            // scan throws.
            DeviceIdentity.releaseWakeLock(owner.wakeLock);
            owner.wakeLock = null;
            owner.monitorStarted.set(false);
        }
    }
}
