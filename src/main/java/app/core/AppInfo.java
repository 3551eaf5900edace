/*
 * Builds, for each installed package, a record of its package name, APK path, installer name and a
 * statistics string, and marks whether that installer appears in either of two fixed name sets.
 * The static block builds both sets by calling decode on encodedTable, so the table and seed must
 * already be set up when it runs; static initializers run in textual order, which is why they are
 * declared above it. getInstalledApps, from and fromPackageName all reach the constructor through
 * PackageManager, and the constructor settles the trusted flag once.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norsavia.shared.SdkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppInfo {
    /**
     * Step table for decode: each entry read moves the running byte value down by that amount.
     */
    private static final byte[] encodedTable = {55, 59, 28, -124, -12, 2, 63, -69, 18, -12, -6, -2, 7,
            7, 57, -51, -13, 10, -14, 3, 6, 5, 54, -51, -15, 0, 66, -73, 22, -19, 17, -5, -5, 12, -13, 13, -6, 2, -13,
            -12, 2, 63, -69, 14, 2, 53, -61, -3, -1, -9, 74, -53, -12, 1, -6, 19, -8, -5, 9, -13, 17, -6, 2, -9, -6,
            -12, 2, 63, -69, 14, 2, 53, -51, -13, 10, -14, 3, 6, 5, 54, -55, 4, -18, -6, 44, -34, -7, 17, -13, -12, 2,
            63, -69, 14, 2, 53, -51, -13, 10, -14, 3, 6, 5, 54, -51, -15, 0, 66, -69, 18, -12, -6, -2, 7, 7, 6, -15, 0,
            -3, -12, 2, 63, -51, -13, 10, -14, 3, 6, 5, 54, -72, 17, -9, 10, -5, -5, 7, -12, 2, 63, -69, 14, 2, 53, -51,
            -13, 10, -14, 3, 6, 5, 54, -66, -2, 13, -7, -3, 14, -3, -5, -5, -5, -1, 19, -11, 0, 7, -13, -12, 2, 63, -57,
            -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -56, 1, 0, 1, 2, 1, -2, -8};
    /**
     * Not final, so the first set name depends on its value at the time the class is initialized.
     */
    private static int seed = 113;
    private static final String tag = AppInfo.class.getSimpleName();
    /**
     * Both sets are unmodifiable HashSets, so isKnown matches exact strings only, and duplicate
     * names collapse into one entry.
     */
    private static final Set<String> knownSystemPackages;
    private static final Set<String> trustedInstallers;
    private final boolean trusted;
    private final String statsString;
    private final String packageName;
    private final String sourceDir;
    private final String installer;

    static {
        String[] names = new String[2];
        byte key = encodedTable[25];
        names[0] = decode(seed & 0xbf, key, key);
        names[1] = decode(encodedTable[25], encodedTable[174],
                encodedTable[25]);
        List<String> list = Arrays.asList(names);
        knownSystemPackages = Collections.unmodifiableSet(new HashSet<>(list));
        List<String> list1 = Arrays.asList(new String[]{decode(79, encodedTable[33],
                encodedTable[25]),
                decode(129, encodedTable[174], encodedTable[25]),
                decode(103, encodedTable[20], encodedTable[25]),
                decode(164, encodedTable[30], encodedTable[25]),
                decode(31, encodedTable[35], encodedTable[25])});
        trustedInstallers = Collections.unmodifiableSet(new HashSet<>(list1));
    }

    AppInfo(String packageName,
            String sourceDir, String installerName, String statsString) {
        this.packageName = packageName;
        this.sourceDir = sourceDir;
        // A null installer name is stored as an empty string, so getInstaller never returns null.
        this.installer = installerName != null ? installerName : "";
        this.statsString = statsString;
        // Computed once here; the sets cannot change afterwards, so isTrusted stays fixed for the
        // object's lifetime.
        this.trusted = isKnown(this.installer);
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int a, int b, int c) {
        byte[] s = encodedTable;
        // The output length is b + 19, the first byte is 99 - 2c, and reading starts at table
        // index 168 - a. For example, a = 100, b = 5, c = 0 gives 24 bytes that start at 99, with
        // table[68] subtracted to get the second byte.
        int cursor = 168 - a;
        int len = b + 19;
        int idx = 99 - c * 2;
        byte[] buf = new byte[len];
        int i2 = 0;
        if (s == null) {
            idx = len + -idx;
            cursor++;
        }
        while(true) {
            buf[i2++] = (byte)idx;
            if(i2 == len) {
                // The hibyte-0 String constructor turns each byte into a char in the 0 to 255
                // range. Interning lets equal results share one instance.
                return (new String(buf, 0)).intern();
            }

            idx += -s[cursor];
            ++cursor;
        }
    }

    public static List<AppInfo> getInstalledApps(Context context) {
        // Flag 0 asks for no optional package details. Each PackageInfo is converted through from,
        // and an empty package list gives an empty result.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        List<AppInfo> installedApps = new ArrayList(installedPackages.size());
        for (PackageInfo packageInfo : installedPackages) {
            installedApps.add(from(context, packageInfo));
        }
        return installedApps;
    }

    public static AppInfo from(Context context, PackageInfo info) {
        PackageManager pm = context.getPackageManager();
        // This relies on info.applicationInfo being present. getInstallerPackageName may return
        // null, and the constructor handles that case.
        return new AppInfo(info.packageName, info.applicationInfo.sourceDir, pm.getInstallerPackageName(info.packageName), SdkUtils.getPackageStringForStatistics(info));
    }

    static AppInfo fromPackageName(Context context, String packageName) throws PackageManager.NameNotFoundException {
        try {
            return AppInfo.from(context, context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // sneakyThrow never returns. The throw keyword only satisfies the compiler, and
            // callers receive the original NameNotFoundException unchanged.
            throw AppInfo.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is thrown as it is, with no
        // wrapping.
        throw (T) thrown;
    }

    /**
     * Returns true when the name is in either set.
     */
    private static boolean isKnown(String name) {
        return knownSystemPackages.contains(name) || trustedInstallers.contains(name);
    }

    public String getStatsString() {
        return statsString;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getInstaller() {
        return installer;
    }
}
