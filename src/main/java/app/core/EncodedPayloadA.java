/*
 * Supplies payload bytes to the ByteBlobBase.ByteSource base by rebuilding a long string from a
 * table of signed deltas and passing it to ByteBlobBase.ByteCodec.toBytes. loadBytes takes one
 * table entry as the seed for all three decode parameters. decode turns those seeds into a start
 * index, a first character value and a length, then walks the table once. The constructor's
 * fallback array goes straight to the base class.
 */
package app.core;

final class EncodedPayloadA extends ByteBlobBase.ByteSource {
    /**
     * Each entry is a step between consecutive output characters, not a character itself: decode
     * subtracts it and adds 3, so changing one entry shifts every later character.
     */
    private static final short[] encodedShorts = new short[]{100, -79, -96, -57, -79, 130, -187, 148, -79, 131, -164, 12, 160, 4, 4,
            2, 3, -4, 12, -205, 127, -140, 24, -10, 16, 205, -132, 94, 38, 10, 0, -30, -89, 65, -59, -110, 237, 15, 3,
            -1, 3, 8, -45, -68, 73, 41, -34, 42, 6, 6, -79, 84, 1, -10, 20, -80, 5, 37, 33, -26, 34, 14, 6, -79, 84, -1,
            -1, 5, -54, -27, -8, 6, 6, -6, 0, 7, 8, 11, 51, 30, -23, 31, 17, 6, -79, 84, 0, -2, 2, -61, -31, -3, 10, -3,
            22, -5, -2, 81, -51, -16, 7, -15, 73, 32, -25, 33, 15, 6, -79, 84, -3, 1, 4, -57, -37, 3, 11, -2, 10, 72,
            -38, -34, 14, 56, 0, 36, -29, 37, 11, 6, -79, 84, -4, 2, 8, -55, -42, 13, -11, 6, 9, 8, 54, 33, -26, 34, 14,
            6, -79, 84, 4, -6, 5, -96, 11, 4, -2, 11, -15, 14, 6, -4, 3, 63, 21, 10, 13, -33, 0, 7, -3, 9, 0, 5, -5, 10,
            -1, 7, 3, -37, 70, 13, -36, 6, 3, 4, 2, -5, 11, -5, 10, -1, 7, 3, -37, 45, -68, 73, 41, -34, 42, 6, 6, -79,
            84, 1, -10, 20, -80, 5, 37, 33, -26, 34, 14, 6, -79, 84, -1, -1, 5, -54, -27, -8, 6, 6, -6, 0, 7, 8, 11, 51,
            30, -23, 31, 17, 6, -79, 84, 0, -2, 2, -61, -31, -3, 10, -3, 22, -5, -2, 81, -51, -16, 7, -15, 73, 32, -25,
            33, 15, 6, -79, 84, -3, 1, 4, -57, -37, 3, 11, -2, 10, 72, -38, -34, 14, 56, 0, 36, -29, 37, 11, 6, -79, 84,
            -4, 2, 8, -55, -42, 13, -11, 6, 9, 8, 54, 33, -26, 34, 14, 6, -79, 84, 4, -6, 5, -96, 11, 4, -2, 11, -15,
            14, 6, -4, 3, 63, -79, 132, -30, -11, 38, 10, 0, -30, -89, 65, -59, -110, 237, 15, 3, 3, -1, 8, 0, -124,
            132, -11, 18, -45, -79, 132, -6, 11, -125, 132, 3, 4, -178, 153, -89, -50, 40, 2, -93, 33, 97, 63, -44,
            -104, -2, 185, -20, -89, 33, -15, -37, -7, 16, 9, -79, 185, -157, 18, -19, 99, 102, -202, 182, -59, 74, -38,
            65, -211, 214, -179, -18, 118, 24, -125, 181, -126, -43, 167, -176, 180, -40, -15, -85, 67, 132, -81, 78,
            -30, -53, -85, 1, 110, 99, -235, 169, 45, 21, -75, 98, -84, 19, 20, -16, 31, -56, -33, 1, -62, 86, -55, -31,
            95, -40, 53, -74, 96, -118, 192, 5, -139, 30, 37, 12, 98, -132, -102, 76, 129, 8, -190, 189, 8, -150, 99, 8,
            93, -213, 180, -73, -111, 117, 74, -47, -56, 114, 48, -108, 2, -58, 43, 38, -3, -72, 74, 88, -87, -103, 97,
            74, -142, 152, -106, 68, 97, -32, 8, -190, 136, -32, 91, -69, 39, 25, 20, 26, -19, 34, -101, 30, -107, -36,
            36, 18, -67, 223, -89, 65, -80, 29, 78, -150, 22, 152, -80, -56, 168, -83, 68, -125, -10, -46, 149, -77,
            -49, 87, -118, 95, 117, 37, -109, 115, -94, 85, -191, -26, 1, 202, 7, -103, 3, 73, -147, 39, 52, -109, 118,
            46, -148, 17, 95, -52, 181, -208, 25, 182, -54, -16, 34, -71, -102, 120, -116, 95, -63, 7, 178, -115, -79,
            207, -181, 66, -35, -7, 174, -18, -69, -104, 99, 128, -106, 18, 60, -115, -21, 128, -44, 101, -117, -92,
            161, -24, -97, -14, 53, 2, 164, 10, -162, 37, 111, 28, -124, -4, -112, 208, -180, 177, -107, 170, 2, 5, 4,
            2, -159, 86, 35, -27, 33, 22, 26, 6, -79, 59, 18, 13, -15, 21, -13, -144, 94, 21, -131, 137, -50, -62, 169,
            -237, 3, 52, -11, 154, 27, -49, 63, -95, -3, -32, 158, -29, 20, 28, 6, -79, 59, -3, 34, -17, -21, 29, -103,
            111, -144, 94, 21, -131, 137, -50, -62, 169, -237, 3, 52, -11, 154, 27, -49, 63, -95, -3, -32, 158, -29, 39,
            9, 6, -79, 59, 13, 18, 2, -40, 48, 5, 3, -251, 210, 38, 10, 0, -30, -89, 65, -59, -110, 237, 15, 3, -1, 3,
            8, 0, -124, 132, 3, 4, -157, 22, 82, -35, 37, 2, -11, -104, 129, -24, -3, -114, -9, 62, 158, -48, 19, -176,
            193, -78, 63, 58, -72, -126, 148, 7, -66, 6, -110, 59, 9, 150, -209, 34, 116, 60, -21, -24, 40, -111, 52,
            -125, 166, -21, -40, 93, 60, -251, 43, 117, 97, -197, 201, -189, 184, -16, -169, 194, -190, -36, 59, 65, 99,
            -183, 119, -138, 17, 50, 5, 161, -30, 17, -48, -76, -39, 105, 49, -10, -10, -16, 12, 78, -38, 30, -153, 88,
            60, -164, 71, -86, 115, 41, 80, -1, -205, 168, -19, -1, -62, 135, 3, -153, 33, -6, 119, -160, 93, -77, 76,
            -29, 84, 44, -132, 158, -197, 73, -28, -62, 236, -216, 171, -185, 219, -35, -38, -70, 104, -110, 64, -49,
            182, -236, 41, 88, -1, -34, 80, -133, 225, -112, -59, 173, -156, 9, 70, -104, 136, 36, -113, 44, 22, -118,
            -1, 164, 57, -217, 129, 86, -17, 3, -79, -41, 105, -39, -147, 249, -92, -100, 151, -98, 42, -40, 103, -104,
            23, 136, -191, 192, 4, 6, -25, -183, 22, 168, -86, 8, -57, 154, 1, -71, 19, -74, 31, 111, -63, 70, 23, -149,
            -37, 85, -70, -25, 161, 3, -86, 144, 4, -203, 91, -54, 40, 115, -149, -41, 116, 56, 58, -29, -188, 156, 83,
            -244, 251, -191, 106, 76, -139, -7, -62, 94, 102, -30, -18, -68, 177, -159, 134, -212, 235, -61, 69, 16,
            -40, -23, 50, -143, 17, 23, 85, -163, 17, 198, -193, 95, -40, 105};
    private static int seed = 221;

    EncodedPayloadA(byte[] fallback) {
        super(fallback);
    }

    // Rebuilds a string from the delta-encoded table, starting at a derived index and value.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        // The delta at index0 produces the second character; with loadBytes' seed 0, reading
        // starts at index 4.
        int index0 = indexSeed * 3 + 4;
        int offset2 = valueSeed * 4 + 48;
        short[] encodedShorts = EncodedPayloadA.encodedShorts;
        int currentResultIndex = 0;
        // Seed 0 yields 965 characters and seed 241 a single one, since each step in the seed
        // removes four; any seed above 241 makes the size negative and throws
        // NegativeArraySizeException.
        int resultLength = 965 - lengthSeed * 4;
        byte[] result = new byte[resultLength];
        // A length of n needs n - 1 deltas, because the first value needs none; with index0 4 and
        // length 965, entries 4 through 967 are read.
        int resultIndex = resultLength - 1;
        if (encodedShorts == null) {
            offset2 = resultIndex + -index0 + 3;
            index0++;
        }

        while (true) {
            // The cast keeps only the low 8 bits, so a running value of 300 is stored as 44.
            result[currentResultIndex] = (byte) offset2;
            // Compares the slot just written, so the method returns right after filling the last
            // slot without reading another delta.
            if (currentResultIndex++ == resultIndex) {
                // With hibyte 0, this String constructor maps each byte b to the char b & 0xFF, so
                // every character lies in 0 to 255 and no charset is involved.
                return new String(result, 0);
            }

            // For example, a previous value of 48 and a delta of 10 give 41.
            offset2 = offset2 + -encodedShorts[index0] + 3;
            ++index0;
        }
    }

    @Override
    protected byte[] loadBytes() {
        // Entry 30 is 0, so decode gets start index 4, first value 48 and length 965.
        short offsetA = encodedShorts[30];
        // intern returns the pooled instance, so repeated loads pass the same String object to
        // toBytes.
        return ByteBlobBase.ByteCodec.toBytes(decode(offsetA, offsetA, offsetA).intern());
    }
}
