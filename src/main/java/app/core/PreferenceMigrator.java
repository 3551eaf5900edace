package app.core;

import android.os.Build;

import com.dorrarex.components.statistics.firmware.FirmwareStatistic;
import com.dorrarex.components.statistics.firmware.FirmwareStatisticsSender;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.rootdetector.RootDetector;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers that wait for the antivirus, then send build fields and the root check result as
 * one firmware statistic.
 */
public final class PreferenceMigrator {
    private static final byte[] keyBytes = {87, -122, 122, -121, -79, 74, 115, -115};

    static final String TAG = PreferenceMigrator.class.getSimpleName();
    private static int seed = 57;

    // Decodes a string from keyBytes.
    private static String decrypt(int i, int i2, int i3) {
        byte[] bytes = keyBytes;
        // Output length is 5 + 3*i2. Each next char is the previous one minus the table byte at k,
        // minus 7. The high byte 0 maps each byte to a char of 0 to 255.
        int c = 85 + (i * 3);
        int k = 4 + (i3 * 2);
        int i4 = -1;
        int length = 5 + (i2 * 3);
        byte[] out = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            k++;
            c = last + (-c) - 7;
        }
        while (true) {
            i4++;
            out[i4] = (byte) c;
            if (i4 == last) {
                return new String(out, 0);
            }
            byte b = bytes[k];
            k++;
            c = c + (-b) - 7;
        }
    }

    /**
     * There are six polls of 10 s each, so the wait can block for about a minute.
     */
    private static final long WAIT_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);

    private PreferenceMigrator() {
    }

    /**
     * Returns false without sending when the antivirus is not ready in time. A license violation
     * from the root check is swallowed, and the device is then reported as not rooted.
     */
    static boolean sendFirmwareStatistics() {
        if (!waitForAntivirus()) {
            return false;
        }
        boolean mIsRooted = false;
        try {
            mIsRooted = RootDetector.getInstance().checkRoot();
        } catch (SdkLicenseViolationException unused) {
        }
        FirmwareStatisticsSender.send(createStatistic(mIsRooted), ServiceLocator.getInstance().getServiceSettings());
        return true;
    }

    // Polls up to six times for the antivirus to become initialized.
    private static boolean waitForAntivirus() {
        if (AntivirusInstance.getInstance().isInitialized()) {
            return true;
        }
        // An interrupt ends the sleeping early, and the outcome then rests on the last check
        // below.
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(WAIT_INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
            if (AntivirusInstance.getInstance().isInitialized()) {
                return true;
            }
        }
        return AntivirusInstance.getInstance().isInitialized();
    }

    /**
     * All fields use the same charset name. If it is unsupported, the fields after the failing one
     * stay unset and the partly filled statistic is still returned.
     */
    private static FirmwareStatistic createStatistic(boolean equals) {
        FirmwareStatistic firmwareStatistic = new FirmwareStatistic();
        FirmwareStatistic firmwareStatistic2 = firmwareStatistic;
        firmwareStatistic2.mIsRooted = equals;
        try {
            firmwareStatistic2.mDeviceName = Build.DEVICE.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mDisplay = Build.DISPLAY.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mFingerprint = Build.FINGERPRINT.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mId = Build.ID.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mManufacturer = Build.MANUFACTURER.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mModel = Build.MODEL.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mProduct = Build.PRODUCT.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mType = Build.TYPE.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mCodename = Build.VERSION.CODENAME.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mIncremental = Build.VERSION.INCREMENTAL.getBytes(decrypt(0, 0, 0).intern());
            firmwareStatistic2.mRelease = Build.VERSION.RELEASE.getBytes(decrypt(0, 0, 0).intern());
        } catch (UnsupportedEncodingException unused) {
        }
        return firmwareStatistic;
    }

    /**
     * Does nothing unless firmware statistics are enabled. Each call starts a new thread.
     */
    public static void startIfEnabled() {
        if (ProductConfig.getInstance().isFirmwareStatisticsEnabled()) {
            PeriodicStatsCheck thread = new PeriodicStatsCheck();
            thread.start();
        }
    }
}
