/*
 * Waits for a usable network connection and reports its type to a listener. register adds a filter
 * with two decoded actions on the application context. onReceive checks the active network and,
 * for the listed types, unregisters before calling the weakly held listener, so the receiver stays
 * off until register is called again. The registered flag keeps register and unregister paired.
 */
package com.norsavia.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

public class InternetConnectionReceiver extends BroadcastReceiver {
    private static final byte[] encodedStrings = { 16,-67,86,-75,11,-2,-1,-10,-3,16,-12,12,-14,10,4,12,-11,13,-4,-7,-6,-55,63,-10,14,-71,72,-15,-4,2,-60,40,-15,-4,2,21,-13,0,-20,18,-16,25,-29,4,-8,12,-8,-3,-2,12,-11,13,-4,-7,-6,-55,63,-10,14,-71,52,11,-2,-1,-65,20,11,-2,-1,-10,-3,16,-12,12,-14,10,4,5,-29,4,-8,12,-8,-3 };
    private static int seed = 173;

    private final Context appContext;
    /**
     * Held weakly so this receiver does not keep the listener alive; once it is collected, a match
     * still unregisters but notifies no one.
     */
    private final WeakReference<ConnectionListener> listenerRef;
    private boolean registered;

    public InternetConnectionReceiver(Context context, ConnectionListener listener) {
        // The application context is used so that register and unregister always act on the same
        // context, whatever context was passed in.
        this.appContext = context.getApplicationContext();
        this.listenerRef = new WeakReference<InternetConnectionReceiver.ConnectionListener>(listener);
    }

    /**
     * Builds a string of 36 - len bytes. The first byte is 99 - 2*seed, and each later one adds
     * encodedStrings[size] + 1 to the previous value, with size starting at 49 - startIndex.
     * Values are cut to 8 bits, and the zero-high-byte String constructor turns each byte into one
     * char.
     */
    private static String decodeString(int seed, int startIndex, int len) {
        int size = 48 - startIndex;
        byte[] decoded = new byte[36 - len];
        int seedCopy = 99 - (2 * seed);
        int cntr = 0;
        int seedMax = decoded.length - 1;
        if (encodedStrings == null) {
            seedCopy += size;
            ++seedCopy;
        }
        while (true) {
            decoded[cntr] = (byte) seedCopy;
            ++size;
            if (cntr != seedMax) {
                ++cntr;
                seedCopy += (encodedStrings[size] + 1);
            } else {
                return new String(decoded, 0);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            unregister();
        } finally {
            super.finalize();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte b = encodedStrings[37];
        // The service name is decoded at run time. A null active network, or one that is not
        // available or not connected, is ignored.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(decodeString(b, b | 0x2d, encodedStrings[41] - 1).intern())).getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_VPN:
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    // Unregistering first makes this a one-shot wait; other network types fall
                    // through and leave the receiver registered.
                    unregister();
                    ConnectionListener l = listenerRef.get();
                    if (l != null) {
                        l.onNetworkTypeChanged(info.getType());
                    }
                    break;
            }
        }
    }

    public void unregister() {
        // This guard is needed because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        if (registered) {
            appContext.unregisterReceiver(this);
            registered = false;
        }
    }

    public void register() {
        // Repeat calls are ignored, so the receiver is never registered twice.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            byte b = encodedStrings[37];
            filter.addAction(decodeString(-encodedStrings[6], b, b).intern());
            filter.addAction(decodeString(-encodedStrings[6], 34, -encodedStrings[6]).intern());
            appContext.registerReceiver(this, filter);
            registered = true;
        }
    }

    public interface ConnectionListener {
        void onNetworkTypeChanged(int networkType);
    }
}
