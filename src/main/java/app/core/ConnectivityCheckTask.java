/*
 * Runnable that looks up a system service named by a string that decodeString builds, casts it to
 * ConnectivityManager, and reads the active network info. If WifiProxyManager.isWifiConnected
 * accepts that info, the owning WifiReceiver's proxyManager applies the current network.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityCheckTask implements Runnable {
    final WifiProxyManager.WifiReceiver owner;
    final Context context;

    ConnectivityCheckTask(final WifiProxyManager.WifiReceiver _owner, final Context _context) {
        owner = _owner;
        context = _context;
    }

    /**
     * Byte table that decodeString steps through to build each character.
     */
    private final static byte[] encodedData = {13, 13, 35, -79, -10, 3, 2, 11, 4, -15, 13, -11, 15, -9, -3};
    private static int seed = 122;

    /**
     * Allocates 2*i2+12 bytes, starts the running value at 3*i3+99 and the table index at 4-3*i,
     * then writes each byte and updates the value by subtracting the table entry and adding 2,
     * stopping once the last slot is filled.
     */
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = new byte[((i2 * 2) + 12)];
        int i5 = 4 - (i * 3);
        int i4 = (i3 * 3) + 99;
        int i7 = bArr.length - 1;
        byte[] bArr2 = encodedData;
        int i6 = 0;
        if (bArr2 == null) {
            i5++;
            i4 = i4 - i7 + 2;
        }
        while (true) {
            bArr[i6] = (byte) i4;
            if (i6 == i7) {
                // The deprecated hibyte constructor turns each byte into a char whose high byte is
                // zero.
                return new String(bArr, 0);
            }
            i6++;
            i4 = i4 - bArr2[i5] + 2;
            i5++;
        }
    }

    @Override
    public void run() {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(decodeString(0, 0, 0).intern());
        // The result is passed to isWifiConnected as is, including when no network is active.
        final NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (WifiProxyManager.isWifiConnected(activeNetworkInfo)) {
            owner.proxyManager.applyCurrentNetwork();
        }
    }
}
