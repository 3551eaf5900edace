/*
 * Runnable that calls the remote service with one request and the owner's app id when run. If that
 * call throws a RemoteException, it logs a warning and reports code 0 for the owner's action
 * through registerKeyWithCode. That sets the owner's state to 2 and wakes the thread blocked in
 * ServiceConnector.waitUntil.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.internal.zzen;

class CallbackRunner implements Runnable {
    final ParcelData2 request;
    final ServiceConnector owner;
    final zzen service;

    CallbackRunner(ServiceConnector owner, zzen service, ParcelData2 request) {
        this.owner = owner;
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            service.難經本義(request, owner.appId);
        } catch (RemoteException exception) {
            // The same seed is passed for all three decode parameters, and the resulting text
            // serves only as the log message.
            int a = encodedBytes[6] - 1;
            AdLog
                    .warn(decode(a,
                                 a,
                                 a).intern(),
                            exception);
            // Reporting failure here ends the owner's wait at once instead of letting it run to
            // its 20-second limit.
            owner.registerKeyWithCode(owner.action, 0);
        }
    }

    // Rebuilds an encoded string from encodedBytes.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        byte[] data = encodedBytes;
        int value = 70 - valueSeed * 4;
        // Output length grows by three for each unit of lengthSeed, and each later byte is the
        // previous byte plus the next table entry plus 2.
        int length = lengthSeed * 3 + 29;
        int index = 3 - indexSeed * 4;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            // pos is compared before it is incremented, so exactly length bytes are written before
            // the string is returned.
            if (pos++ == last) {
                // The String(byte[], int) constructor makes each byte one char whose high byte is
                // zero.
                return new String(out, 0);
            }
            value = value + data[index] + 2;
        }
    }
    private static final byte encodedBytes[] = { 71, 88, 12, 37, 25, 6, 1, -78, 82, -7, -81, 74, 1, -16, 1, -70, 63, 1, -70, 68, 10, -5, -4, -79, 63, 1, -5, 13, 2, -17, 11, -70 };
    static private int backoff = 123;
}
