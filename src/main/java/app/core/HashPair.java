/*
 * Splits one 32-byte record into two 16-byte hashes. The first half is the APK hash and the second
 * half is the DEX hash, which matches the order PopularityCheckTask appends them in.
 */
package app.core;

import java.util.Arrays;

/**
 * HashPair class to hold two hash values of package, APK and .DEX
 *
 */
public class HashPair {
    // array for pair of DEX and APK hashes
    private final byte[] dexHash;
    private final byte[] apkHash;


    public HashPair(byte[] data) {
        // Any length other than 32 throws a RuntimeException whose message comes from
        // decodeString. A null array fails earlier with NullPointerException when its length is
        // read.
        if (data.length != 32) {
            throw new RuntimeException(decodeString (encodedTable[8],encodedTable[8], encodedTable[8]).intern());
        }
        apkHash = Arrays.copyOfRange( data,0, 16);
        dexHash = Arrays.copyOfRange(data, 16, 32);
    }

    /**
     * getDexHash.
     * @return hash
     */
    public byte[] getDexHash( ) {
        // Returns the field itself rather than a copy, so a caller that writes into the array
        // changes this pair.
        return dexHash;
    }

    /**
     * getApkHash.
     * @return hash
     */
    public byte[] getApkHash( ) {
        return apkHash;
    }

    private static final byte[] encodedTable = {49,-108,3,17,40,11,-18,14,0,-2,-65,68,20,3,-14,27,-86,86,-7,20,-18  };
    private static int seed = 86;

    /**
     * Builds the string one byte at a time: each byte is the previous byte plus the next table
     * entry minus 3, and the arguments set the starting value, index and length.
     */
    private static String decodeString (int length, int base, int shift) {
        byte[] table  = encodedTable;
        int i0 = 3- shift*4;
        int s5 =  18 - length * 4;
        int i1 = 0;
        int i2= base * 4 + 73;
        byte[] src = new byte[s5];
        byte[] dst = src;
        if (table == null) {
            i2 += dst.length -1 -3;
        }
        for (;;) {
            dst[i1] = (byte) i2;
            if (i1++ == dst.length - 1) {
                break;
            }
            i2 = i2 +  table[++i0] -3;

        }

        return   new String(dst, 0);
    }
}
