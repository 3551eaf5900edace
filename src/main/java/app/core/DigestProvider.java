package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestProvider {
    private static final byte[] encodedBytes = {100, -79, -96, -57, 3, -3};
    private static int seed = 36;
    private static MessageDigest cachedDigest = null;
    protected Object lock = new Object();

    // Decodes an encoded string from the byte table.
    private static String decode(int start, int step, int shift) {
        // Output length is 3 - start * 4, so start must be 0 or below.
        int length = 3 - start * 4;
        int value = 77 - step * 3;
        int pos = shift + 4;
        byte[] data = encodedBytes;
        int k = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) value = last + pos - 12;
        while (true) {
            out[k] = (byte) value;
            pos++;
            if (k == last) break;
            k++;
            value = value + data[pos] - 12;
        }
        return new String(out, 0);
    }

    /**
     * Creates the digest once and then shares it across every instance.
     */
    protected MessageDigest getDigest() {
        synchronized (this.lock) {
            if (cachedDigest == null) {
                // Up to two attempts; if both throw, null is returned and the next call tries
                // again, so callers must handle null.
                for (int i = 0; i < 2; i++) {
                    try {
                        cachedDigest = MessageDigest.getInstance(decode(0, 0, -1).intern());
                    } catch (NoSuchAlgorithmException e) {
                    }
                }
                MessageDigest messageDigest = cachedDigest;
                return messageDigest;
            }
            return cachedDigest;
        }
    }

    abstract byte[] hash(String input);
}
