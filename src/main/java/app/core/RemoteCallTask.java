/*
 * Runnable that makes one remote call on the given service. It passes the connector's context
 * wrapped by zze, the request parcel, the connector's tag and appId, and the zzhl operation. If
 * the call throws RemoteException, it logs a warning made of decoded text plus the connector's
 * action. It then reports that action through registerKeyWithCode with code 0. The decode helper
 * rebuilds its text from the static byte table on every call.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzen;
import com.google.android.gms.internal.zzhl;

class RemoteCallTask implements Runnable {

    final zzen remoteService;
    final ServiceConnector connector;
    final zzhl operation;
    final ParcelData2 request;
    private static final byte[] encodedData = {115, -75, -115, 114, 26, 7, 2, -77, 83, -6, -80, 72, 4, -6, 10, -12, -9, 10, -4, 16, -22, -70, 64, 2, -4, 14, 3, -16, 12, -83};
    private static int seed = 160;

    RemoteCallTask(ServiceConnector connector, zzen remoteService, ParcelData2 request, zzhl operation) {
        this.connector = connector;
        this.remoteService = remoteService;
        this.request = request;
        this.operation = operation;
    }

    @Override
    public void run() {
        try {
            remoteService.難經本義(zze.難經本義(connector.context), request, connector.tag, operation, connector.appId);
        } catch (RemoteException e) {
            AdLog.warn(decode(0, 0, 0).intern() + connector.action, e);
            // Reports the failed action with code 0 through the connector, so the failure is not
            // dropped silently after logging.
            connector.registerKeyWithCode(connector.action, 0);
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decode(int i, int i2, int i3) {
        int i4 = i3 * 3 + 70;
        int i7 = 0;
        // Output length is 2 * i2 + 27, so decode(0, 0, 0) builds 27 bytes.
        int length = (i2 * 2) + 27;
        byte[] bArr = encodedData;
        int i8 = 4 - i * 3;
        byte[] bArr2 = new byte[length];
        int i6 = length - 1;
        if (bArr == null) {
            i4 = i8 + i6 + 1;
            i8++;
        }
        while (true) {
            bArr2[i7] = (byte) i4;
            if (i7 == i6) {
                // The String(byte[], int hibyte) constructor makes each char from one byte's low 8
                // bits with a high byte of 0.
                return new String(bArr2, 0);
            }
            byte b = bArr[i8];
            i7++;
            i4 = i4 + b + 1;
            i8++;
        }
    }
}
