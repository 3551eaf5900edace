/*
 * Turns a delimited string into a short digest: each token becomes an int through TokenConverter
 * and is folded to one byte, and those bytes are hashed with the MessageDigest that DigestProvider
 * supplies. The hash is cut to at most four bytes, and digest use is serialized on the inherited
 * lock.
 */
package app.core;

import java.security.MessageDigest;

public class DigestHasher extends DigestProvider
{
    private static final byte[] ENCODED = { 34, -127, 35 };
    private static int seed = 108;
    private MessageDigest digest;
    
    // Rebuilds a string from the delta-encoded table
    private static String decode(final int offset, final int lengthBase, final int start) {
        final int length = lengthBase * 2 + 1;
        final byte[] table = DigestHasher.ENCODED;
        // The table cursor starts at 3 - offset * 3 and the first character is start * 2 + 32;
        // each later character subtracts the next table byte, for lengthBase * 2 + 1 characters.
        int index = 3 - offset * 3;
        int value = start * 2 + 32;
        int position = -1;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = index + -last;
            ++index;
        }
        while (true) {
            ++position;
            array[position] = (byte)value;
            if (position == last) {
                return new String(array, 0);
            }
            value += -table[index];
            ++index;
        }
    }
    
    // XORs the four bytes of the value together
    byte foldToByte(final int n) {
        // For 0x01020304 this gives 0x04 ^ 0x03 ^ 0x02 ^ 0x01 = 0x04; the top-byte shift is
        // arithmetic, but the cast keeps only the low eight bits.
        return (byte)(n & 0xFF ^ (0xFF00 & n) >> 8 ^ (0xFF0000 & n) >> 16 ^ (~0xFFFFFF & n) >> 24);
    }
    
    @Override
    public byte[] hash(final String s) {
        final byte[] bytes = this.toBytes(s.split(decode(0, 0, 0).intern()));
        this.digest = this.getDigest();
        synchronized (lock) {
            // A null digest from getDigest yields an empty array instead of a hash.
            if (this.digest == null) {
                return new byte[0];
            }
            this.digest.reset();
            this.digest.update(bytes);
            final byte[] digest = this.digest.digest();
            // A 16-byte digest is cut to its first 4 bytes; shorter digests are copied whole.
            final byte[] copy = new byte[(digest.length > 4) ? 4 : digest.length];
            System.arraycopy(digest, 0, copy, 0, copy.length);
            return copy;
        }
    }
    
    byte[] toBytes(final String[] array) {
        final byte[] array2 = new byte[array.length];
        for (int i = 0; i < array.length; ++i) {
            array2[i] = this.foldToByte(TokenConverter.toInt(array[i]));
        }
        return array2;
    }
}
