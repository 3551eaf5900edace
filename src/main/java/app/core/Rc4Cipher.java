/*
 * Implements the RC4 stream cipher. The constructor mixes the key into a 256-byte permutation.
 * process then XORs keystream into the buffer in place and saves the i and j indices, so
 * consecutive calls continue the same stream.
 */
package app.core;

/**
 * RC4 stream cipher; the keystream position carries over between calls to process.
 */
public class Rc4Cipher {

    private final byte[] sbox = new byte[256];

    private int posI;
    private int posJ;

    public Rc4Cipher(byte[] autoIntsIn) {
        for (int i = 0; i < sbox.length; i++) {
            sbox[i] = (byte)i;
        }

        int j = 0;
        for (int i = 0; i < sbox.length; i++) {
            // Key bytes repeat cyclically; an empty key makes i % 0 throw ArithmeticException. The
            // & 0xFF keeps j within 0–255 even though the byte casts are signed.
            j = (j + (int)sbox[i] + (int)autoIntsIn[i % autoIntsIn.length]) & 0xFF;
            byte hold = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = hold;
        }

        posI = 0;
        posJ = 0;
    }

    /**
     * Encrypting and decrypting are the same call. Splitting the data across several calls gives
     * the same output as one call over the whole buffer.
     */
    public void process(byte[] data) {
        int i = posI;
        int j = posJ;
        byte K;
        for (int count = 0; count < data.length; count++) {
            i = (i + 1) & 0xFF;
            j = (j + (int)sbox[i]) & 0xFF;
            byte hold = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = hold;
            K = sbox[((int)sbox[i] + (int)sbox[j]) & 0xFF];
            data[count] ^= K;
        }
        posI = i;
        posJ = j;
    }

}
