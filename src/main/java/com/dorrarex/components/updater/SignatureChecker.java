/*
 * Keeps native signature and hash registries behind a Java object, and only one instance can be
 * registered at a time. create waits until the registered instance is closed, then the constructor
 * hands the signature arrays to native construct. findFileInRegistries hashes a named stream with
 * calculateHash and looks the digest up with findHash. close releases native state and empties the
 * slot, which wakes any waiting create.
 */
package com.dorrarex.components.updater;

import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.InputStream;

@NotObfuscated
public final class SignatureChecker {

    /**
     * Guards instance and is the monitor that create waits on and close notifies.
     */
    private static final Object lock = new Object();
    private static volatile SignatureChecker instance = null;

    private static final byte[] encodedBytes = {103, 94, 107, -50, -25, -1, -10, 10, -22, -4, 0, 10, 66, -38, -40,
            0, -1, -11, 3, -16, 79, -76, -13, 80, -81, -4, -8, 81, -70, -12, -6, -7, 11, -2, 64, -22, -5, -5, -13, -4,
            -1, 6, 1, -17, 80, -70, -1, -16, -3, -4, -8, 81, -69, -6, 66, -49, -42, 6, -3};
    private static int key = 154;
    /**
     * A nonzero value gates destroy in close and the warning in finalize; the Java code here only
     * ever sets it to zero.
     */
    @NotObfuscated
    private volatile int mNativePtr;

    private SignatureChecker(byte[][] signatures) {
        if (signatures == null) {
            throw new IllegalArgumentException(decode(encodedBytes[10],encodedBytes[10],encodedBytes[42]).intern());
        }
        construct(signatures);
    }

    /**
     * An interrupt is only printed and the loop keeps waiting, so this returns only after close
     * clears the slot; if the constructor throws, the slot stays empty.
     */
    public static SignatureChecker create(byte[][] signatures) {
        synchronized (lock) {
            while (instance != null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return instance = new SignatureChecker(signatures);
        }
    }

    private native void construct(byte[][] signatures);

    private native void destroy();

    // Rebuilds a string from the encoded byte table.
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        int value = valueSeed + 82;
        byte[] table = encodedBytes;
        int length = 32 - (lengthSeed * 7);
        int index = 35 - (indexSeed * 31);
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index++ - 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = ((-table[index]) + value) - 3;
            index++;
        }
    }

    public native byte[] calculateHash(String str, InputStream inputStream);

    /**
     * Releases native state at most once, because the pointer is zeroed after destroy. If this is
     * still the current instance, it then clears the singleton slot and wakes every thread waiting
     * in create.
     */
    public void close() {
        if (mNativePtr != 0) {
            destroy();
            mNativePtr = 0;
        }
        synchronized (lock) {
            if (instance == this) {
                instance = null;
                lock.notifyAll();
            }
        }
    }

    /**
     * Only logs while native state is still live, meaning close was never called; it does not call
     * destroy itself.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (mNativePtr != 0) {
                Log.e(SignatureChecker.class.getSimpleName(), decode(encodedBytes[42], encodedBytes[42], encodedBytes[10]).intern());
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Hashes the stream with the given name and reports whether the native registries hold that
     * hash.
     */
    public boolean findFileInRegistries(String str, InputStream inputStream) {
        return findHash(calculateHash(str, inputStream));
    }

    public native boolean findHash(byte[] hash);

    public native boolean verifySignature(String str, byte[] signature);
}
