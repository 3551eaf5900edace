/*
 * Reads update metadata from a directory, namely a serialized Index from a named file and a
 * VersionRecord. It exposes their dates and counts, with defaults when either is null. Static
 * helpers return the last update time from SdkEnvironment and a checksum folded from the device
 * id.
 */
package app.core;

import com.dorrarex.components.updater.Index;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

public final class UpdateInfo {

    private final Index index;

    private final VersionRecord source;

    private static final byte[] keyBytes = {92, -117, 79, 61, 5, -10, 1, 19, 37, -11, 12, 3, 0, -13, -2, 17, -84, 72, -7, 18, -11, -72, 83, -10, 17, -21};

    private static int seedValue = 55;

    /**
     * Fallback for getIndexDate when no index was loaded.
     */
    private final static Date buildDate = new GregorianCalendar(2012, 4, 12, 17, 52).getTime();

    private UpdateInfo(File directory) {
        final File file = new File(directory, decodeKey(keyBytes[6], keyBytes[6], keyBytes[12]).intern());
        index = (Index) SerializedFiles.readObject(file);
        source = VersionRecord.load(directory);
    }

    public static Date getLastUpdateTime() {
        return new Date(SdkEnvironment.getInstance().getTimeout());
    }

    // Folds the 32-digit hex id into a value between 0 and 262143.
    public static long computeChecksum() {
        String mHardwareId = SdkEnvironment.getInstance().getAddress();
        // Falls back to a hashed id when the stored address is not 32 characters; if that is also
        // not 32, an exception is thrown.
        if (mHardwareId.length() != 32) {
            mHardwareId = DeviceIdentity.getHashedFallbackId(SdkCore.getInstance().getAppContext());
        }
        if (mHardwareId.length() != 32) {

            throw new IllegalStateException(decodeKey(keyBytes[12], keyBytes[12], keyBytes[6]).intern());
        }
        // Splits the id into four 8-digit hex parts, each at most 4294967295.
        int partSize = mHardwareId.length() / 4;
        long[] parts = new long[4];
        for (int i = 0; i < 4; i++) {
            parts[i] = Long.parseLong(mHardwareId.substring(i * partSize, (i + 1) * partSize), 16);
        }
        final long b = parts[0] ^ parts[1] ^ parts[2] ^ parts[3];
        // Multiplying before dividing keeps precision, and the product fits in a long. For
        // example, b = 4294967295 gives 262143 and b = 0 gives 0.
        return 262143 * b / 4294967295L;
    }

    // Builds a string from the byte table.
    private static String decodeKey(int lengthSeed, int valueSeed, int offsetSeed) {
        byte[] table = keyBytes;
        // The first delta index is offsetSeed*4+4, the length 19-lengthSeed*14, and the first
        // character valueSeed*32+73; each next character adds the table entry.
        int position = offsetSeed * 4 + 4;
        int count = 0;
        int length = (19 - (lengthSeed * 14));
        int value = (valueSeed * 32 + 73);
        byte[] chars = new byte[length];
        if (table == null) {
            int previous = position;
            position++;
            value = previous + length;
        }
        while (true) {
            chars[count] = (byte) value;
            count++;
            if (count == length) {
                return new String(chars, 0);
            }
            byte delta = table[position];
            position++;
            value += delta;
        }
    }

    public static UpdateInfo create(File directory) {
        return new UpdateInfo(directory);
    }

    public Date getSourceDate() {
        if (source != null) {
            return source.getDate();
        }

        return new Date(0L); // January 1, 1970, 00:00:00 GMT.
    }

    public Date getIndexDate() {
        if (index != null) {
            return index.getDate();
        }

        // A new Date is returned so callers cannot change the shared fallback.
        return new Date(buildDate.getTime());
    }

    public int getSourceCount() {
        if (source != null) {
            // The source count is the record's version number, and 0 when no record was loaded.
            return source.getVersion();
        }
        return 0;
    }

    public long getThreatsCount() {
        if (index != null) {
            return index.getMobileThreatsCount();
        }
        return 0;
    }

    public boolean hasSource() {
        return source != null;
    }
}
