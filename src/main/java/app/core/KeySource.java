/*
 * Supplies a ByteBlobBase.ByteSource whose bytes are built from a fixed string. loadBytes rebuilds
 * that string with decode from the short table on each call and converts it with
 * ByteBlobBase.StringCodec.toBytes. The constructor forwards its byte array to the superclass
 * unchanged.
 */
package app.core;

final class KeySource extends ByteBlobBase.ByteSource {
    private static int seed = 83;
    /**
     * Step table for decode, read as signed 16-bit deltas. Reading starts at position 4 +
     * 3*offsetKey, and entry 91 also supplies all three keys in loadBytes. Editing any entry from
     * the start position onward changes the built string, and editing entry 91 also changes its
     * length and where reading starts.
     */
    private static final short[] table = {
            (short) 113, (short) -36, (short) 43, (short) 49, (short) -76,
            (short) 133, (short) -180, (short) 147, (short) -76, (short) 134,
            (short) -157, (short) 11, (short) 163, (short) 7, (short) 7,
            (short) 5, (short) 6, (short) -1, (short) 15, (short) -225,
            (short) 9, (short) 228, (short) -228, (short) 31, (short) 26,
            (short) 51, (short) -87, (short) 201, (short) 41, (short) 13,
            (short) 3, (short) -27, (short) -86, (short) 68, (short) -56,
            (short) -107, (short) 240, (short) 18, (short) 6, (short) 2,
            (short) 6, (short) 11, (short) -42, (short) -63, (short) 74,
            (short) 44, (short) -31, (short) 45, (short) 9, (short) 9,
            (short) -76, (short) 87, (short) 4, (short) -7, (short) 23,
            (short) -77, (short) 8, (short) 40, (short) 36, (short) -23,
            (short) 37, (short) 17, (short) 9, (short) -76, (short) 87,
            (short) 2, (short) 2, (short) 8, (short) -51, (short) -24,
            (short) -5, (short) 9, (short) 9, (short) -3, (short) 3,
            (short) 10, (short) 11, (short) 14, (short) 54, (short) 33,
            (short) -20, (short) 34, (short) 20, (short) 9, (short) -76,
            (short) 87, (short) 3, (short) 1, (short) 5, (short) -58,
            (short) -28, (short) 0, (short) 13, (short) 0, (short) 25,
            (short) -2, (short) 1, (short) 84, (short) -48, (short) -13,
            (short) 10, (short) -12, (short) 76, (short) 35, (short) -22,
            (short) 36, (short) 18, (short) 9, (short) -76, (short) 87,
            (short) 0, (short) 4, (short) 7, (short) -54, (short) -34,
            (short) 6, (short) 14, (short) 1, (short) 13, (short) 75,
            (short) -35, (short) -31, (short) 17, (short) 59, (short) 3,
            (short) 39, (short) -26, (short) 40, (short) 14, (short) 9,
            (short) -76, (short) 87, (short) -1, (short) 5, (short) 11,
            (short) -52, (short) -39, (short) 16, (short) -8, (short) 9,
            (short) 12, (short) 11, (short) 57, (short) 38, (short) -25,
            (short) 39, (short) 15, (short) 9, (short) -76, (short) 87,
            (short) 7, (short) -3, (short) 10, (short) -89, (short) 8,
            (short) 10, (short) -11, (short) 16, (short) 9, (short) 10,
            (short) 3, (short) 58, (short) 24, (short) 13, (short) 16,
            (short) -30, (short) 3, (short) 10, (short) 1, (short) 9,
            (short) 1, (short) 11, (short) 5, (short) 9, (short) 4,
            (short) 3, (short) 10, (short) -35, (short) 73, (short) 16,
            (short) -33, (short) 9, (short) 6, (short) 7, (short) 5,
            (short) 5, (short) 6, (short) 5, (short) 9, (short) 4,
            (short) 3, (short) 10, (short) -35, (short) 48, (short) -63,
            (short) 74, (short) 44, (short) -31, (short) 45, (short) 9,
            (short) 9, (short) -76, (short) 87, (short) 4, (short) -7,
            (short) 23, (short) -77, (short) 8, (short) 40, (short) 36,
            (short) -23, (short) 37, (short) 17, (short) 9, (short) -76,
            (short) 87, (short) 2, (short) 2, (short) 8, (short) -51,
            (short) -24, (short) -5, (short) 9, (short) 9, (short) -3,
            (short) 3, (short) 10, (short) 11, (short) 14, (short) 54,
            (short) 33, (short) -20, (short) 34, (short) 20, (short) 9,
            (short) -76, (short) 87, (short) 3, (short) 1, (short) 5,
            (short) -58, (short) -28, (short) 0, (short) 13, (short) 0,
            (short) 25, (short) -2, (short) 1, (short) 84, (short) -48,
            (short) -13, (short) 10, (short) -12, (short) 76, (short) 35,
            (short) -22, (short) 36, (short) 18, (short) 9, (short) -76,
            (short) 87, (short) 0, (short) 4, (short) 7, (short) -54,
            (short) -34, (short) 6, (short) 14, (short) 1, (short) 13,
            (short) 75, (short) -35, (short) -31, (short) 17, (short) 59,
            (short) 3, (short) 39, (short) -26, (short) 40, (short) 14,
            (short) 9, (short) -76, (short) 87, (short) -1, (short) 5,
            (short) 11, (short) -52, (short) -39, (short) 16, (short) -8,
            (short) 9, (short) 12, (short) 11, (short) 57, (short) 38,
            (short) -25, (short) 39, (short) 15, (short) 9, (short) -76,
            (short) 87, (short) 7, (short) -3, (short) 10, (short) -89,
            (short) 8, (short) 10, (short) -11, (short) 16, (short) 9,
            (short) 10, (short) 3, (short) 58, (short) -76, (short) 135,
            (short) -27, (short) -8, (short) 41, (short) 13, (short) 3,
            (short) -27, (short) -86, (short) 68, (short) -56, (short) -107,
            (short) 240, (short) 18, (short) 6, (short) 6, (short) 2,
            (short) 11, (short) 3, (short) -121, (short) 135, (short) -8,
            (short) 21, (short) -42, (short) -76, (short) 135, (short) -3,
            (short) 14, (short) -122, (short) 135, (short) 6, (short) 7,
            (short) -156, (short) -70, (short) 4, (short) 54, (short) 180,
            (short) -109, (short) -64, (short) 152, (short) -171, (short) 75,
            (short) 145, (short) -190, (short) 48, (short) 29, (short) -33,
            (short) 116, (short) -66, (short) 43, (short) -126, (short) 121,
            (short) -100, (short) 23, (short) 25, (short) 182, (short) -193,
            (short) 228, (short) -55, (short) -114, (short) 20, (short) 15,
            (short) 33, (short) 15, (short) -115, (short) 244, (short) -159,
            (short) 142, (short) -34, (short) -146, (short) 205, (short) -82,
            (short) -37, (short) -8, (short) 173, (short) -88, (short) 73,
            (short) -129, (short) 3, (short) 76, (short) -43, (short) 140,
            (short) -68, (short) 52, (short) -69, (short) -4, (short) -68,
            (short) 140, (short) 72, (short) -145, (short) 91, (short) -142,
            (short) 116, (short) -79, (short) -15, (short) 139, (short) -73,
            (short) 35, (short) 86, (short) -74, (short) 29, (short) 81,
            (short) -50, (short) -103, (short) 23, (short) 3, (short) -2,
            (short) 15, (short) 80, (short) -65, (short) -16, (short) 59,
            (short) -2, (short) -49, (short) 57, (short) 139, (short) -205,
            (short) 193, (short) -11, (short) 34, (short) -70, (short) -123,
            (short) 42, (short) 57, (short) 79, (short) -67, (short) 64,
            (short) 111, (short) -226, (short) 64, (short) 106, (short) -70,
            (short) 102, (short) -7, (short) -140, (short) 141, (short) 70,
            (short) -152, (short) -47, (short) -6, (short) 198, (short) -8,
            (short) -22, (short) -33, (short) -28, (short) -62, (short) 61,
            (short) 98, (short) -28, (short) -82, (short) 126, (short) -94,
            (short) 6, (short) 187, (short) -36, (short) 25, (short) -74,
            (short) -129, (short) 14, (short) 91, (short) 153, (short) -189,
            (short) 60, (short) -3, (short) -18, (short) 168, (short) -190,
            (short) 54, (short) 157, (short) -113, (short) 91, (short) -72,
            (short) 34, (short) 53, (short) -113, (short) 127, (short) -81,
            (short) -104, (short) 60, (short) 139, (short) -173, (short) 123,
            (short) -77, (short) 179, (short) -98, (short) 84, (short) -125,
            (short) 119, (short) -48, (short) 129, (short) -170, (short) -34,
            (short) 59, (short) 103, (short) -42, (short) 55, (short) -68,
            (short) 41, (short) -72, (short) 33, (short) -79, (short) 163,
            (short) -73, (short) -39, (short) -2, (short) 168, (short) -79,
            (short) 93, (short) -92, (short) 68, (short) -146, (short) 66,
            (short) 119, (short) 67, (short) -187, (short) 47, (short) 148,
            (short) -175, (short) 167, (short) -87, (short) 127, (short) -26,
            (short) -140, (short) 165, (short) -90, (short) 84, (short) 29,
            (short) -137, (short) 18, (short) 33, (short) 110, (short) -161,
            (short) -19, (short) 22, (short) 204, (short) -39, (short) -4,
            (short) -143, (short) 25, (short) 166, (short) -103, (short) 104,
            (short) -128, (short) 12, (short) -79, (short) 9, (short) 59,
            (short) 113, (short) 59, (short) -18, (short) -168, (short) 181,
            (short) 35, (short) -199, (short) 59, (short) -29, (short) 99,
            (short) 79, (short) -57, (short) -14, (short) 133, (short) -84,
            (short) 98, (short) -139, (short) 104, (short) -175, (short) 4,
            (short) 0, (short) 133, (short) -76, (short) 56, (short) -79,
            (short) 235, (short) -134, (short) 4, (short) 1, (short) 34,
            (short) -124, (short) 231, (short) -150, (short) 162, (short) -117,
            (short) 105, (short) 4, (short) -142, (short) 25, (short) 126,
            (short) -50, (short) 121, (short) 5, (short) 8, (short) 7,
            (short) 5, (short) -156, (short) 89, (short) 38, (short) -24,
            (short) 36, (short) 25, (short) 29, (short) 9, (short) -76,
            (short) 62, (short) 21, (short) 16, (short) -12, (short) 24,
            (short) -10, (short) -219, (short) 248, (short) -192, (short) -24,
            (short) 219, (short) -44, (short) 62, (short) 3, (short) 9,
            (short) 5, (short) 16, (short) -34, (short) -94, (short) 77,
            (short) -24, (short) -111, (short) -15, (short) 192, (short) 55,
            (short) -14, (short) -17, (short) 23, (short) 31, (short) 9,
            (short) -76, (short) 62, (short) 0, (short) 37, (short) -14,
            (short) -18, (short) 32, (short) -100, (short) 114, (short) -219,
            (short) 248, (short) -192, (short) -24, (short) 219, (short) -44,
            (short) 62, (short) 3, (short) 9, (short) 5, (short) 16,
            (short) -34, (short) -94, (short) 77, (short) -24, (short) -111,
            (short) -15, (short) 192, (short) 55, (short) -14, (short) -17,
            (short) 42, (short) 12, (short) 9, (short) -76, (short) 62,
            (short) 16, (short) 21, (short) 5, (short) -37, (short) 51,
            (short) 8, (short) 6, (short) -248, (short) 213, (short) 41,
            (short) 13, (short) 3, (short) -27, (short) -86, (short) 68,
            (short) -56, (short) -107, (short) 240, (short) 18, (short) 6,
            (short) 2, (short) 6, (short) 11, (short) 3, (short) -121,
            (short) 135, (short) 6, (short) 7, (short) -7, (short) -183,
            (short) -41, (short) 120, (short) 60, (short) 6, (short) -153,
            (short) 108, (short) 42, (short) 53, (short) -75, (short) 60,
            (short) -89, (short) 119, (short) 9, (short) -7, (short) -32,
            (short) -26, (short) 63, (short) 56, (short) -175, (short) 12,
            (short) 118, (short) 73, (short) -167, (short) 64, (short) 122,
            (short) -31, (short) -102, (short) 57, (short) -26, (short) 11,
            (short) 127, (short) -20, (short) -61, (short) -9, (short) 25,
            (short) -59, (short) 68, (short) 21, (short) -106, (short) 39,
            (short) 108, (short) -59, (short) -67, (short) 68, (short) 40,
            (short) -112, (short) 196, (short) 43, (short) -55, (short) -6,
            (short) 61, (short) 15, (short) -68, (short) 35, (short) -172,
            (short) 92, (short) 67, (short) -144, (short) 10, (short) 21,
            (short) 116, (short) 101, (short) 17, (short) -130, (short) 132,
            (short) -51, (short) -57, (short) -73, (short) 151, (short) -7,
            (short) -108, (short) 65, (short) 90, (short) -95, (short) -11,
            (short) -27, (short) -21, (short) 245, (short) -113, (short) 32,
            (short) -33, (short) 126, (short) -225, (short) 101, (short) -66,
            (short) 92, (short) -28, (short) -64, (short) 157, (short) -60,
            (short) -31, (short) 60, (short) 62, (short) 72, (short) -4,
            (short) -212, (short) 144, (short) -94, (short) 70, (short) 117,
            (short) -59, (short) 100, (short) -183, (short) -39, (short) 205,
            (short) -83, (short) 114, (short) -62, (short) 48, (short) -19,
            (short) 49, (short) -85, (short) -41, (short) 138, (short) -121,
            (short) 118, (short) -95, (short) 12, (short) -71, (short) 51,
            (short) -33, (short) 216, (short) -112, (short) -15, (short) 102,
            (short) -133, (short) 130, (short) 65, (short) -26, (short) 1,
            (short) -3, (short) 47, (short) -214, (short) 125, (short) -50,
            (short) -42, (short) 157, (short) -11, (short) -100, (short) 80,
            (short) -92, (short) 9, (short) 9, (short) 186, (short) -45,
            (short) 18, (short) 68, (short) -184, (short) 70, (short) 23,
            (short) 54, (short) -177, (short) 56, (short) -26, (short) -14,
            (short) 34, (short) 160, (short) 10, (short) 24, (short) -1,
            (short) 21, (short) -57, (short) 60, (short) 29, (short) -46,
            (short) 37, (short) -104, (short) 142, (short) -132, (short) 124,
            (short) -191, (short) 18, (short) 113, (short) 49, (short) -118,
            (short) 180, (short) -148, (short) -56, (short) 138, (short) 85,
            (short) -221, (short) 133, (short) 98, (short) -19, (short) -92,
            (short) 111, (short) -111, (short) 113, (short) -71, (short) -47,
            (short) 164, (short) 11, (short) 8, (short) -22, (short) -54,
            (short) 11, (short) 95, (short) -172, (short) 51, (short) -38,
            (short) 154, (short) -7, (short) -136, (short) 83, (short) 55,
            (short) -162, (short) 127, (short) -99, (short) 145, (short) -42,
            (short) 19, (short) 120, (short) -210, (short) 39, (short) 21, (short) 95,
            (short) -4, (short) -81, (short) -39, (short) 12, (short) 68,
            (short) 127, (short) 4, (short) -50, (short) 48, (short) -10,
            (short) -130, (short) -21, (short) 152, (short) -58, (short) 113,
            (short) -167, (short) 182, (short) 28, (short) -157, (short) -37,
            (short) 52, (short) 162, (short) -80, (short) 77, (short) -33,
            (short) -104, (short) -45, (short) 1, (short) 105, (short) -31,
            (short) -15, (short) 61, (short) 146, (short) -168, (short) 186,
            (short) -59, (short) 58, (short) -179};

    /**
     * Passes pByteSource to the ByteSource constructor as given. No copy is made here.
     */
    KeySource(byte[] pByteSource) {
        super(pByteSource);
    }

    @Override
    protected byte[] loadBytes() {
        // The same table entry is passed as length, offset and value key, so one value sets all
        // three at once. The decoded string is interned before StringCodec turns it into bytes.
        return ByteBlobBase.StringCodec.toBytes(decode(table[91], table[91], table[91]).intern());
    }

    /**
     * Builds the string as a running sum. The first byte is 48 - 2*valueKey, and each next byte
     * subtracts the current table entry and adds 6. For example, an entry of 6 repeats the
     * previous byte, while an entry of 2 raises it by 4. The length is 4*lengthKey + 961, so
     * lengthKey 0 gives 961 bytes and lengthKey 2 gives 969. The call needs at least length - 1
     * entries from position 4 + 3*offsetKey onward, or it throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int lengthKey, int offsetKey, int valueKey) {
        int value = 48 - valueKey * 2;
        int pos = 4 + (offsetKey * 3);
        int length = (4 * lengthKey) + 961;
        byte[] out = new byte[length];
        // Starts at -1 because the loop increments before writing, so the first byte lands at
        // index 0.
        int index = -1;
        int last = length - 1;
        if (table == null) {
            value = (pos + (-last)) + 6;
            pos++;
        }
        while (true) {
            index++;
            // The (byte) cast keeps only the low 8 bits, so sums outside -128..127 wrap around.
            // This lets the running value drift freely between steps.
            out[index] = (byte) value;
            // Returns before another delta is read, so exactly length - 1 entries are used.
            if (index == last) {
                // With a high byte of 0, this String constructor maps each byte to one char in the
                // range 0 to 255. No charset is involved.
                return new String(out, 0);
            }
            // The value is updated before pos advances, so the first delta used is the entry at
            // the start position itself.
            value = value + (-table[pos]) + 6;
            pos++;
        }
    }
}
