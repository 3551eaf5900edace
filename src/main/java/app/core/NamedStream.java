/*
 * Pairs a required name with an input stream that can be attached once. The constructor rejects a
 * null name and setStream rejects a second stream, each throwing with a message built by decode.
 */
package app.core;

import java.io.InputStream;

public class NamedStream {
    private static final byte[] encodedStrings = {44, 47, -126, -90, 48, 11, -8, 1, 8, 26, -84, 71, 15, 8, -7, 13, -1, 4, 2, -1, -71, 34, 5, -24, 83, 12, -4, 5};
    private static int seed = 59;
    private String encoding;
    private final String name;
    private InputStream stream;

    NamedStream(String name) {
        if (name == null) {
            throw new NullPointerException(decode(encodedStrings[15], encodedStrings[7] - 1, encodedStrings[7]).intern());
        }
        this.name = name;
    }

    // Decodes an obfuscated string from encodedStrings
    private static String decode(int indexKey, int lengthKey, int valueKey) {
        // Builds 4*lengthKey + 11 bytes. The first is 52*valueKey + 65 cut to a byte, and each
        // next byte adds the table entry from indexKey + 5 onward, minus 5.
        int index = indexKey + 4;
        int position = 0;
        int length = lengthKey * 4 + 11;
        byte[] data = encodedStrings;
        int value = valueKey * 52 + 65;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + last - 5;
        }
        while (true) {
            result[position] = (byte) value;
            if (position++ == last) {
                return new String(result, 0);
            }
            index++;
            value = value + data[index] - 5;
        }
    }

    public String getEncoding() {
        return this.encoding;
    }

    public String getName() {
        return this.name;
    }

    public void setStream(InputStream inputStream) {
        // Only a non-null current stream blocks the call, so a null stream can be set and later
        // replaced.
        if (this.stream != null) {
            byte messageKey;
            throw new IllegalStateException(decode(encodedStrings[16], messageKey = encodedStrings[7], messageKey - 1).intern());
        }
        this.stream = inputStream;
    }

    /**
     * Package-private, so only code in app.core can read the stream.
     */
    InputStream getStream() {
        return this.stream;
    }
}
