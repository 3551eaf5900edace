/*
 * Runs one request on a worker thread. It asks the service, through its 難經本義 method, for
 * SessionData built from the holder, then passes the result to the request object's 難經本義 method.
 * If the first call fails, the error goes to the loader factory and the log, and the task carries
 * on with an empty SessionData, so the request is always called with a non-null value.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.request.zzk;
import com.google.android.gms.internal.zzgt;

/**
 * Runnable that asks the service for SessionData for the holder and
 * delivers it to the request; when the service call fails an empty
 * SessionData is delivered instead.
 */
public class AdRequestTask implements Runnable
{
    final zzk request;
    final AdRequestHelper holder;
    final zzgt service;
    public AdRequestTask(zzgt service, AdRequestHelper holder, zzk request) {
        this.service = service;
        this.holder = holder;
        this.request = request;
    }

    @Override
    public void run()
    {
        SessionData sessionData = null;
        try{
            sessionData = service.難經本義(holder);
        } catch (Exception e) {
            AdLogger.getLoaderFactory().reportError(e, true);
            AdLog.warn(decode(encodedData[14]-1,encodedData[14]-1,encodedData[10]).intern(), e);
        }

        // This line covers both a thrown exception and a null return from the service, so the
        // delivery step below never receives null.
        sessionData = sessionData == null ? new SessionData(0) : sessionData;
        // A RemoteException while delivering is only logged; there is no retry and no second
        // delivery.
        try{ request.難經本義(sessionData); } catch (RemoteException e) { AdLog.warn(decode(encodedData[14],encodedData[14],46).intern(), e); }
    }
    private static final byte[] encodedData = {81,-90,69,127,-44,-6,9,8,68,-78,-1,-5,84,-70,1,-15,17,-5,72,-65,-3,68,-82,13,-14,3,1,1,-5,14,69,-68,-17,16,69,-84,5,79,-65,-13,78,-37,-51,21,-2,-11,-4,11,-6,1,64,-27,-8,-3,76,-84,5,79,-70,-9,-3,-5,22,-17,14,68,-65,-3,68,-82,13,-14,3,1,1,-5,14,55};
    private static int seed = 65;

    // Decodes a string from the offsets into encodedData.
    private static String decode(int p1, int p2, int p3) {
        byte[] k = AdRequestTask.encodedData;
        // The output length drops by 20 for each step of p1: 48 characters for p1 = 0 and 28 for
        // p1 = 1.
        int len = 48 - (p1 * 20);
        int c = 0;
        int i = p3 + 4;
        int b = p2*3+67;
        byte[] clean = new byte[len];
        int last = len - 1;
        if (k == null) {
            b = last + -i;
        }
        while (true) {
            clean[c] = (byte) b;
            if (c == last) {
                return new String(clean, 0);
            }
            c++;
            i++;
            b += -k[i];
        }
    }
}
