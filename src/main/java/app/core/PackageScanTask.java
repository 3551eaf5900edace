/*
 * Sends one package's details to the statistics plugin while holding a wake lock, on an executor
 * thread queued by TelemetryStarter.reportPackage. The wake-lock tag comes from decodeString and
 * the local table. The lock is released in a finally block even if building the AppInfo or sending
 * throws.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.PowerManager;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.util.ArrayList;
import java.util.List;

final class PackageScanTask extends TelemetryStarter.BaseTask {
    final Context context;
    final PackageInfo packageInfo;
    final KfpStatisticPluginImpl plugin;

    PackageScanTask(String name, String description, Context context, PackageInfo packageInfo,
                    KfpStatisticPluginImpl plugin) {
        super(name, description);
        this.context = context;
        this.packageInfo = packageInfo;
        this.plugin = plugin;
    }

    // Decodes an obfuscated string from the table.
    private static String decodeString(int a, int b, int c) {
        byte[] s = encodedTable;
        // In this method, cursor holds the byte value and idx holds the table position. The length
        // is 29 - 3c, the first byte is 99 - 2b, and each later byte adds table[idx] - 1, with idx
        // starting at 4 - 3a.
        int cursor = 99 - b * 2;
        int idx = 4 - a * 3;
        byte[] buf = new byte[29 - c * 3];
        int i = 0;
        int len = buf.length;
        if (s == null) {
            cursor = idx + len - 1;
            idx++;
        }
        while (true) {
            buf[i] = (byte) cursor;
            i++;
            if (i == len) {
                return new String(buf, 0);
            }
            cursor = cursor + s[idx] - 1;
            idx++;
        }
    }

    private static int version = 191;
    private static final byte encodedTable[] =
            {
                    82, -34, -54, 54, 13, -1, -62, 62, -9, 22, -2, -14, 8, -60, 62, -4, 11, 4, 2, -18,
                    20, -20, 21, -13, 10, -9, 2, 14, -18, 22, -18, 7
            };

    @Override
    boolean execute() {
        Context ctx = this.context;
        // encodedTable[5] is -1, so len is 0: decodeString then builds 29 bytes starting at 99 and
        // reads from table index 4.
        int len = encodedTable[5] + 1;

        PowerManager.WakeLock wl = DeviceIdentity.acquireWakeLock(ctx, decodeString(len, len, len).intern());

        boolean result;
        try {
            List<AppInfo> list = new ArrayList();
            // sendAppsInfo takes a list, so the single package is wrapped in a one-element list,
            // and its result becomes the task's result.
            list.add(AppInfo.from(ctx, packageInfo));
            result =  plugin.sendAppsInfo(list);
        } finally {
            DeviceIdentity.releaseWakeLock(wl);
        }

        return result;
    }
}
