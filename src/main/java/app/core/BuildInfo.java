/*
 * Builds two static strings once, at class load. The SDK version code divided by 1000 is turned
 * into text, and one pattern in it is replaced to give timestamp. prefix is another rebuilt string
 * followed by that same text. Every helper string comes from decode, which walks ENCODED_BYTES.
 */
package app.core;

public class BuildInfo {
    private static final byte[] ENCODED_BYTES = {95, 81, 109, 87, -16, 0, 7, -17, 1, 7, -18, 9, -55, -11, 54, -1, -2, -55, -11, 56, -2, -55, -11, 5, -11, 56};
    private static int KEY = 156;
    public static final String prefix;
    public static final String timestamp;

    // Rebuilds a string from the running differences stored in ENCODED_BYTES.
    private static String decode(int size, int count, int start) {
        int offset = 0;
        // The output holds count + 2 bytes, and limit is its last index, so the loop stops right
        // after writing that slot.
        byte[] newKey = new byte[(count + 2)];
        int limit = newKey.length - 1;
        byte[] byteData = ENCODED_BYTES;
        int index = start + 4;
        int value = size + 36;
        if (byteData == null) {
            value = (index - limit) - 3;
        }
        while (true) {
            index++;
            newKey[offset] = (byte) value;
            if (offset == limit) {
                // Passing 0 as the high byte makes each byte one char with its upper 8 bits
                // cleared.
                return new String(newKey, 0);
            }
            offset++;
            // Each next byte is the previous value, minus the next stored byte, minus 3.
            value = (value - byteData[index]) - 3;
        }
    }

    static {
        // replaceAll reads its first argument as a regular expression, so pattern syntax applies
        // to it.
        String trimmedVersion = String.valueOf(Clock.SDK_VERSION_CODE / 1000).replaceAll(decode(KEY & 7, (KEY & 7) | 9, ENCODED_BYTES[6]).intern(), decode(ENCODED_BYTES[5], ENCODED_BYTES[5] | 6, ENCODED_BYTES[15]).intern());
        timestamp = trimmedVersion;
        prefix = decode(73, ENCODED_BYTES[5], ENCODED_BYTES[5] | 6).intern() + trimmedVersion;
    }
}
