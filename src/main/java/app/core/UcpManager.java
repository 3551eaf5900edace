/*
 * Holds one shared AbstractDelegate, built once by init with WearableApis.CLIENT_API. startWith
 * and restartWith each add a ready observer and the failure listener, then start the delegate.
 * Only startWith checks for init and throws IllegalStateException, with a message rebuilt from the
 * table, when init has not run. isEnabled and hasPending dereference the instance directly, so
 * they also need init first.
 */
package app.core;

import android.content.Context;

public final class UcpManager {
    private static final byte[] encodedStrings = {105, -62, -29, 111, 43, 3, -5, 8, -4, -66, 68, 18, -4, -70, 76, 13, -80, 81, 4, 8, -81, 76, 8, -2, 14, -8, -5, 14, 0, 20, -18, 2};
    private static int code = 102;
    private static AbstractDelegate instance = null;
    private static final NoOpListener3 failureListener = new NoOpListener3();

    public interface Callback {
        void onReady();
    }

    public static synchronized void init(Context context) {
        // Later calls, even with another context, leave the first instance in place.
        if (instance == null) {
            instance = new AbstractDelegate.Builder(context).addApi(WearableApis.CLIENT_API, new AccountRecord2[0]).build();
        }
    }

    public static AbstractDelegate getInstance() {
        return instance;
    }

    public static void initDefault() {
        // The adapter skips a null callback, so this only starts the delegate.
        startWith(null);
    }

    /**
     * Each call adds an observer that runs its callback on the next connection only; the failure
     * listener is added once.
     */
    private static void registerCallbacks(Callback callback) {
        instance.addClientSettings(new BundleCallbackAdapter(instance, callback));
        instance.addConnectionOptions(failureListener);
    }

    public static void startWith(Callback callback) {
        if (instance != null) {
            registerCallbacks(callback);
            instance.onStart();
            return;
        }
        // All three seeds come from the same table entry, with the offset seed one lower.
        throw new IllegalStateException(decodeString(encodedStrings[28], encodedStrings[28], encodedStrings[28] - 1).intern());
    }

    public static boolean isEnabled() {
        return instance.hasApi(WearableApis.CLIENT_API);
    }

    public static boolean hasPending() {
        return instance.isConnected();
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void restartWith(Callback callback) {
        // This is the same as startWith without the null check, so calling it before init throws
        // NullPointerException.
        registerCallbacks(callback);
        instance.onStart();
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int lengthSeed, int valueSeed, int offsetSeed) {
        // The length is 29 - 2*lengthSeed. The offset is advanced before each read, so the first
        // table entry used is table[offsetSeed + 5], and each later byte adds table[offset]-3.
        int index = 0;
        int offset = offsetSeed + 4;
        byte[] table = encodedStrings;
        int length = 29 - lengthSeed * 2;
        int value = 71 - valueSeed * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + offset - 3;
        }
        while (true) {
            offset++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            value = value + table[offset] - 3;
        }
    }
}
