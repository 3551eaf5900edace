/*
 * Wraps a Bundle as a Parcelable: the package-private constructor reads it from a Parcel,
 * writeToParcel writes it back unchanged, and CREATOR, a BundleCreator, serves as the factory.
 * Loading the class also builds a map from string keys to small integer codes and three name
 * arrays. decode rebuilds each of these strings from one shared byte table. Static fields
 * initialize in textual order, so encodedData and index must stay declared above keyCodes, the
 * static block and the name arrays that read them.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SimpleArrayMap;

public final class BundleParcelable implements Parcelable {

    /**
     * Shared source for every decode call: entries are added to a running value, so different
     * start positions and lengths yield different strings from one table.
     */
    private static final byte[] encodedData = {7, -22, -128, 0, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59,
            -12, 11, -23, -1, -7, 15, -23, -55, 15, 13, -2, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59,
            -12, 11, -23, -1, -7, 15, -23, -55, 15, 7, -14, 15, -12, 14, -34, 13, -2, 7, -14, -7, -13, 9, -14, 10, -7,
            -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 21, -6, 5, 0, -17, 9, -14,
            10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 32, -21, 15, -15, 1,
            -11, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 18, -7,
            15, -19, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 18,
            1, 6, -7, -8, -15, 20, 2, -15, -15, 7, -12, -11, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59,
            -12, 11, -23, -1, -7, 15, -23, -55, 18, 1, 6, -7, -8, -15, 20, 2, -16, -2, -23, 14, -15, 7, -12, -11, 9,
            -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 15, 13, -2, 7,
            -14, -7, -13, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23,
            -55, 18, 13, -7, -21, 15, -15, 2, -5, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11,
            -23, -1, -7, 15, -23, -55, 15, 13, -2, -15, 6, -3, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55,
            59, -12, 11, -23, -1, -7, 15, -23, -55, 17, 8, -6, -1, -5, 0, -18, 9, 9, -14, 10, -7, -10, -9, -58, 59, -12,
            -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 18, 1, 6, -7, -8, -15, 20, 2, -26, -10, 8, -5, 9,
            -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 15, 7, -14, 15,
            -12, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 18, 1,
            6, -20, 24, -21, 3, -12, -15, -1, 9, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11,
            -23, -1, -7, 15, -23, -55, 37, -9, -13, 7, -19, 9, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55,
            59, -12, 11, -23, -1, -7, 15, -23, -55, 15, 7, -14, 15, -12, 14, -34, 13, -2, -15, 6, -3, 9, -14, 10, -7,
            -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 18, 1, 6, -7, -8, -15, 20,
            2, -31, -3, 10, -20, 11, -13, 3, 0, -15, 2, -5, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59,
            -12, 11, -23, -1, -7, 15, -23, -55, 39, -24, -8, 13, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55,
            59, -12, 11, -23, -1, -7, 15, -23, -55, 35, -6, -18, 9, 9, -17, -21, 15, -15, 1, -11, 9, -14, 10, -7, -10,
            -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 15, 7, -14, 15, -12, 14, -34, 13,
            -2, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 15, 16,
            -5, -16, 3, -1, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23,
            -55, 28, 3, -12, 14, -15, -6, -21, -2, 4, 4, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59,
            -12, 11, -23, -1, -7, 15, -23, -55, 18, 1, 6, -7, -8, -15, 20, 2, -26, -10, 8, -5, 13, -14, -7, -13, 9, -14,
            10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 34, -15, 7, -12,
            -11, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 34, -6,
            -21, -2, 4, 16, -21, 3, -12, -15, -1, 9, 9, -14, 10, -7, -10, -9, -58, 59, -12, -5, 1, -12, -55, 59, -12,
            11, -23, -1, -7, 15, -23, -55, 17, 8, -6, -1, -11, -1, -15, 15, -15, 2, -5, 9, -14, 10, -7, -10, -9, -58,
            59, -12, -5, 1, -12, -55, 59, -12, 11, -23, -1, -7, 15, -23, -55, 27, -12, -5, 1, -12, 26, -26, -9};
    /**
     * Passed as lengthKey for two keyCodes entries; with value 1, decode produces 27 characters
     * for them, and it must be assigned before the static block runs.
     */
    private static int index = 1;

    /**
     * The platform's Parcelable machinery finds the factory through this public static field named
     * CREATOR.
     */
    public static final Parcelable.Creator<BundleParcelable> CREATOR = new BundleCreator();

    /**
     * Maps each decoded key string to a code from 0 to 3; if two calls decode to the same string,
     * the later put replaces the earlier code.
     */
    private static final SimpleArrayMap<String, Integer> keyCodes = new SimpleArrayMap<String, Integer>();
    static {
        // Each call passes encodedData[3] as valueKey and as the base of offsetKey; the OR
        // constant moves the start position (814 minus offsetKey), and the table entry passed
        // third sets the length (that entry plus 26).
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x5e, encodedData[174]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x219, encodedData[424]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x237, encodedData[88]), 0);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x1bd, encodedData[174]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0xc0, encodedData[424]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x181, encodedData[424]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x1fd, encodedData[88]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x21, encodedData[328]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x2b7, index), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x11a, index), 0);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x2ee, encodedData[174]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x43, encodedData[4]), 0);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0xa4, encodedData[0]), 0);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x1a2, encodedData[328]), 0);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x165, encodedData[4]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x32a, encodedData[3]), 2);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x254, encodedData[680]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0xdf, encodedData[169]), 2);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x311, encodedData[6]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x100, encodedData[328]), 3);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x2d3, encodedData[424]), 3);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x29d, encodedData[6]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x27a, encodedData[27]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x143, encodedData[645]), 1);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x1df, encodedData[4]), 2);
        keyCodes.put(decode(encodedData[3], encodedData[3] | 0x84, encodedData[27]), 1);
        // No OR constant here, so decoding starts at 814 minus encodedData[3] itself, the latest
        // start of any entry in this block.
        keyCodes.put(decode(encodedData[3], encodedData[3], encodedData[88]), 1);
    }

    /**
     * Built with the same decode arguments as seven keyCodes entries that are given code 1, and
     * decode interns its results, so these strings are the very objects used as those keys.
     */
    private static final String[] primaryNames = {
            decode(encodedData[3], encodedData[3] | 0x5e, encodedData[174]),
            decode(encodedData[3], encodedData[3] | 0x219, encodedData[424]),
            decode(encodedData[3], encodedData[3] | 0x1bd, encodedData[174]),
            decode(encodedData[3], encodedData[3] | 0x165, encodedData[4]),
            decode(encodedData[3], encodedData[3] | 0x181, encodedData[424]),
            decode(encodedData[3], encodedData[3] | 0xc0, encodedData[424]),
            decode(encodedData[3], encodedData[3] | 0x1fd, encodedData[88]),
    };

    /**
     * Same arguments as the three keyCodes entries given code 2, so each element is the same
     * interned string as its key.
     */
    private static final String[] secondaryNames = {
            decode(encodedData[3], encodedData[3] | 0x1df, encodedData[4]),
            decode(encodedData[3], encodedData[3] | 0x32a, encodedData[3]),
            decode(encodedData[3], encodedData[3] | 0xdf, encodedData[169]),
    };

    /**
     * Same arguments as three keyCodes entries given code 1, sharing their interned string
     * objects.
     */
    private static final String[] tertiaryNames = {
            decode(encodedData[3], encodedData[3] | 0x84, encodedData[27]),
            decode(encodedData[3], encodedData[3] | 0x254, encodedData[680]),
            decode(encodedData[3], encodedData[3] | 0x311, encodedData[6]),
    };

    /**
     * The only instance state: set once from the parcel and written back as is.
     */
    private final Bundle bundle;

    BundleParcelable(Parcel parcel) {
        // Reads exactly one Bundle, matching the single writeBundle in writeToParcel; the two must
        // stay symmetric or later reads from the same parcel fall out of step.
        bundle = parcel.readBundle();
    }

    @Override
    public int describeContents() {
        // Zero declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // flags are not consulted; the bundle is the whole payload.
        parcel.writeBundle(bundle);
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int valueKey, int offsetKey, int lengthKey) {
        // lengthKey 1 gives 27 characters, and a lengthKey of -26 or less leaves length zero or
        // negative, which fails at out[0] or at the allocation.
        int length = lengthKey + 26;
        int count = 0;
        byte[] data = encodedData;
        // Sets the first output byte; every later byte adds the next table entry plus 4 to the
        // previous value.
        int value = 97 - valueKey * 2;
        // Reading runs forward from 814 minus offsetKey, so a larger offsetKey starts earlier in
        // the table; length minus one entries are read from there, and running past the end throws
        // during class loading.
        int position = 814 - offsetKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + last + 4;
            position++;
        }
        while (true) {
            // Stores before the end check, so the last character is written without reading one
            // more table entry.
            out[count] = (byte) value;
            if (count == last) {
                // Interning makes equal results from separate calls the same object, and the
                // hibyte-0 constructor maps each byte to one char in 0 to 255.
                return new String(out, 0).intern();
            }
            byte delta = data[position];
            count++;
            // The int may leave the byte range; the cast on the next store keeps only the low 8
            // bits, so 260 is stored as 4.
            value = value + delta + 4;
            position++;
        }
    }

}
