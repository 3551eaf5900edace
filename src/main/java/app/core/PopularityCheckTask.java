/*
 * Looks up one installed package, computes the MD5 digests of its APK and its DEX, and runs a Wlip
 * popularity check on them with the given verdict and scenario. The check's result only decides
 * whether a debug line is logged. The two digests are then appended to the byte array held in the
 * shared ScanState as one 32-byte record, APK digest first. Records build up across runs, and
 * ProtectionStarter.loadSketches later cuts the array back into HashPairs, so the 16-byte widths
 * and the APK-then-DEX order must stay in step. An unknown package ends the run without touching
 * the state.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrarex.components.statistics.popularity.Wlip;
import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.dorrarex.components.statistics.popularity.Wlips;
import com.evvania.ksn.locator.ServiceLocator;

/**
 * PopularityCheckTask is a {@link Runnable} that checks a package with a
 * {@link com.dorrarex.components.statistics.popularity.Wlip} instance and appends
 * the APK and DEX hashes of the package to the storage.
 */
public class PopularityCheckTask implements Runnable {
    private final static String TAG = PopularityCheckTask.class.getSimpleName();

    private final Context context;
    private final ScanState state;
    private final String packageName;
    private final WlipVerdict verdict;
    private final WlipTrustScenario scenario;

    public PopularityCheckTask(Context context, ScanState storage, String packageName, WlipVerdict verdict, WlipTrustScenario scenario) {
        this.context = context;
        this.state = storage;
        this.packageName = packageName;
        this.verdict = verdict;
        this.scenario = scenario;
    }

    /**
     * Get information about the application and store it using {@link #state}.
     */
    @Override
    public void run() {
        try {
            PackageManager pkgManager = context.getPackageManager();
            PackageInfo pkgInfo = pkgManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;

            byte[] apkMd5 = Wlips.getApkMd5(appInfo.sourceDir);
            byte[] dexMd5 = Wlips.getDexMd5(appInfo.sourceDir);
            // If either digest is unavailable, the package is skipped and nothing is stored.
            if ((apkMd5 == null) || (dexMd5 == null)) {
                return;
            }

            // validate this package with Wlip
            boolean isPopularApp = new Wlip(ServiceLocator.getInstance().getHandle())
                    .checkPackage(context, pkgInfo, apkMd5, dexMd5, verdict, scenario);
            if (isPopularApp) {
                // mask is 155, so length = 155 & 5 = 1 and base = 0, which makes the tag
                // decodeString(1, 0, 0).
                int length = mask & 5;
                int base = length - 1;
                Log.d(decodeString(length, base, base).intern(), TAG + decodeString(0, 1, 1).intern());
            }

            // append the APK and DEX hashes of the package to the stored data
            byte[] data = state.getData();
            // With no stored data the record starts at offset 0. Otherwise it goes after the
            // existing bytes: with 64 bytes stored (two records), tmp is 96 bytes long and the new
            // record fills bytes 64 to 95.
            int offset = (data != null) ? data.length : 0;

            byte[] tmp = new byte[offset + 32];
            if (data != null) {
                System.arraycopy(data, 0, tmp, 0, data.length);
            }
            // Exactly 16 bytes are taken from each digest. Longer digests are cut off, and shorter
            // ones make System.arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(apkMd5, 0, tmp, offset, 16);
            System.arraycopy(dexMd5, 0, tmp, offset + 16, 16);
            state.setData(tmp);
            state.reset();
        } catch (PackageManager.NameNotFoundException e) {
            // no need to go further
        }
    }
    private static final byte[] encodedTable = {27,-110,114,-36,36,5,29,41,19,-29,37,29,19,57,43,-57,40,17,20  };
    private static int mask = 155;

    /**
     * The output length is 11 - 5 * length, the first byte is 75 - 43 * base, and reading starts
     * at table index 5 * shift + 4. Each next byte is the previous byte minus the table entry plus
     * 26.
     */
    private static String decodeString(int length, int base, int shift)
    {
        int index = shift * 5 + 4;
        int value = 75 - base * 43;
        int size = 11 - length * 5;
        int pos = 0;
        byte[] table = encodedTable;
        byte[] dst = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = last + -index++ + 26;
        }
        for (; ; ) {
            dst[pos] = (byte) value;

            if (pos == last) {
                break;
            }
            pos++;
            byte b = table[index];
            index++;
            value = value + -b + 26;
        }
        return new String(dst, 0);
    }
}
