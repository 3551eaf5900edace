/*
 * Handles the share dialog's positive button by handing the formatted text to a system chooser. On
 * click it builds an Intent whose action, MIME type, extra key and chooser title all come from
 * decodeString, and stores the text under that extra key. It then starts the chooser through
 * AdLogger's request factory, using the owning ShareDialog's context.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

class ShareClickListener implements DialogInterface.OnClickListener {

    /**
     * Byte steps read by decodeString; every call site also draws its seed arguments from this
     * table or from decodeKey.
     */
    private static final byte[] decodeTable = {82, 110, -19, 5, 5, -18, 6, -11, -14, -13, -62, 51, -3, -2, -23,
            1, -2, -78, 47, 11, -12, -10, -25, -59, 30, -23, 11, -12, 13, -15, 9, -21, -77, 78, -21, -16, 5, -18, 6,
            -11, -14, -13, -62, 51, -3, -2, -23, 1, -2, -78, 43, -6, 9, -19, -2, -9, -72, 29, -22, 1, -18, -23, 11, -12,
            -77, 57, -12, -19, 0, -3};
    private static int decodeKey = 14;

    final String text;
    final ShareDialog owner;

    ShareClickListener(ShareDialog dialog, String text) {
        this.owner = dialog;
        this.text = text;
    }

    // Decodes an obfuscated string from the table.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        // Builds the string as a running sum. The first byte is 116 minus valueSeed, and each
        // later byte adds the next table entry plus 8, reading from index offsetSeed+5 onward. The
        // length is lengthSeed+9, so a lengthSeed of 0 gives 9 bytes.
        int length = lengthSeed + 9;
        byte[] table = decodeTable;
        int index = 0;
        int offset = offsetSeed + 4;
        int value = 116 - valueSeed;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value + 8;
        }
        while (true) {
            result[index] = (byte) value;
            if (index++ == last) {
                // The two-argument String constructor maps each byte to one char with a zero high
                // byte.
                return new String(result, 0);
            }
            offset++;
            value = value + table[offset] + 8;
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // The chooser is started through the request factory rather than directly on the context.
        AdLogger.getRequestFactory().startActivitySafely(owner.context,
                Intent.createChooser(new Intent(decodeString(decodeKey | 0x11, (decodeKey | 0x11) & 0x71, -decodeTable[2]).intern())
                                .setType(decodeString(decodeKey << 2, decodeTable[15], decodeTable[68]).intern())
                                .putExtra(decodeString(-decodeTable[15], -decodeTable[35], -decodeTable[2]).intern(), text),
                        decodeString(-decodeTable[14], decodeTable[68], decodeTable[68] | 0x21).intern()));
    }
}
