/*
 * Immutable holder of three network flags (wifiOnly, mobileAllowed, roaming) and a timestamp;
 * ScanSettings2 stores an instance. toString builds a description that ends in '}'. Each label in
 * it comes from decodeString applied to values from the class byte table, the flags are appended
 * as true or false, and the timestamp goes through DateUtils2.formatDate(long).
 */
package app.core;

public class ScanOptions {
    private static final byte[] encodedTableBytes = {42, 110, -49, -50, 25, -17, -47, 15, -20, -12, -5, -9, -28, -32, 4, 1, -14, -25, -9, -21, -2, -6, -50, 28, -62, 30, -16, -14, -22, -1, -29, -8, -22, -3, -53, 37, -22, -21, -5, -27, -15, -53, -26, 63, -40, 20, -33, 3, -30, 1, -23, -7, -10, -25, -8, -15, -55, 37, -22, -21, -5, -27, -15, -53, -26, 63, -50, 28, -45, 16, -23, -22, -3, -53, 37, -22, -21, -5, -27, -15, -53, -26, 63, -43, 20, -27, 3, -27, -8, -8, -16, -53, 15, -20, -12, -5, -9, -28, -46, 37, -22, -21, -5, -31, 5, -25, -8, -15, -56, 15, 5, -29, -54};
    private static int xorSeed = 225;
    private final boolean mobileAllowed;
    private final boolean roaming;
    /**
     * Epoch milliseconds, since DateUtils2.formatDate(long) reads it through new Date(millis).
     */
    private final long timestamp;
    private final boolean wifiOnly;

    public ScanOptions(final boolean wifiOnly, final boolean mobileAllowed, final boolean roaming, final long timestamp) {
        this.wifiOnly = wifiOnly;
        this.mobileAllowed = mobileAllowed;
        this.roaming = roaming;
        this.timestamp = timestamp;
    }

    public boolean getMobileAllowed() {
        return this.mobileAllowed;
    }

    public boolean getWifiOnly() {
        return this.wifiOnly;
    }

    public boolean getRoaming() {
        return this.roaming;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // Every decodeString argument here is computed from table entries or from the mutable
        // static xorSeed. Changing encodedTableBytes or xorSeed therefore changes every label.
        return new StringBuilder(decodeString(-ScanOptions.encodedTableBytes[16], -ScanOptions.encodedTableBytes[30], ScanOptions.encodedTableBytes[15] - 1)).append(decodeString(-ScanOptions.encodedTableBytes[9], ScanOptions.xorSeed & 0x157, 18)).append(this.wifiOnly).append(decodeString(ScanOptions.encodedTableBytes[7], ScanOptions.encodedTableBytes[15] - 1, (ScanOptions.encodedTableBytes[15] - 1) | 0x3C)).append(this.mobileAllowed).append(decodeString(-ScanOptions.encodedTableBytes[52], ScanOptions.encodedTableBytes[15] - 1, (ScanOptions.encodedTableBytes[15] - 1) | 0x26)).append(this.roaming).append(decodeString(ScanOptions.encodedTableBytes[15] - 1, ScanOptions.encodedTableBytes[15] - 1, (ScanOptions.encodedTableBytes[15] - 1) | 0x4D)).append(DateUtils2.formatDate(this.timestamp)).append('}').toString();
    }
    
    // Decodes an obfuscated string from the byte table.
    private static String decodeString(final int lengthSeed, final int valueSeed, final int offsetSeed) {
        // Length is 33-lengthSeed, so negative arguments make longer strings. The first byte is
        // valueSeed+44, and each later byte adds table[index]+14, reading from offsetSeed+4
        // upward. offsetSeed+4+length-2 must stay inside the table, or an
        // ArrayIndexOutOfBoundsException is thrown. Unlike the other decoders, this one interns
        // its result.
        final byte[] table = ScanOptions.encodedTableBytes;
        int position = -1;
        final int length = 33 - lengthSeed;
        int value = valueSeed + 44;
        int index = offsetSeed + 4;
        final byte[] result = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = last + index + 14;
            index++;
        }
        while (true) {
            ++position;
            result[position] = (byte)value;
            if (position == last) {
                break;
            }
            value = value + table[index] + 14;
            ++index;
        }
        return new String(result, 0).intern();
    }
}
