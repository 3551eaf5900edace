/*
 * Maps the status codes 4000 to 4005 to strings decoded from a private byte table and hands every
 * other code to EncodedStrings2.getStringById. Each case passes its own arguments to decodeString;
 * those arguments are taken from table entries, constants, or the offset field.
 */
package app.core;

public final class StatusMessages extends EncodedStrings2
{
    private static final byte[] messageBytes = new byte[] {(byte)59, (byte)-50, (byte)-116, (byte)-99, (byte)16, (byte)-6, (byte)-5, (byte)-4, (byte)-7, (byte)-3, (byte)18, (byte)-16, (byte)25, (byte)-20, (byte)-4, (byte)9, (byte)0, (byte)-16, (byte)8, (byte)-10, (byte)12, (byte)17, (byte)-1, (byte)-15, (byte)14, (byte)10, (byte)-11, (byte)-8, (byte)-14, (byte)20, (byte)-22, (byte)7, (byte)2, (byte)-12, (byte)0, (byte)9, (byte)-8, (byte)4, (byte)7, (byte)-22, (byte)10, (byte)-4, (byte)-6, (byte)26, (byte)-12, (byte)-20, (byte)16, (byte)-12, (byte)-3, (byte)14, (byte)10, (byte)-18, (byte)0, (byte)-12, (byte)0, (byte)-20, (byte)16, (byte)-12, (byte)-3, (byte)14, (byte)10, (byte)-18, (byte)0, (byte)-12, (byte)0, (byte)25, (byte)-18, (byte)0, (byte)4, (byte)10, (byte)-29, (byte)11, (byte)-2, (byte)-1, (byte)-10, (byte)-3, (byte)16, (byte)-16, (byte)-2, (byte)-8, (byte)-4, (byte)2, (byte)0, (byte)7, (byte)-10, (byte)16, (byte)-20, (byte)-4, (byte)9, (byte)0, (byte)-16, (byte)8, (byte)-10, (byte)12, (byte)-4, (byte)18, (byte)-20, (byte)29, (byte)-23, (byte)10, (byte)-16, (byte)7, (byte)17, (byte)-12, (byte)-6, (byte)-1, (byte)15, (byte)-20, (byte)-12, (byte)16, (byte)-12, (byte)-3};
    private static int offset = 175;

    /**
     * Codes outside 4000 to 4005 fall through to the default branch.
     */
    public static String getStatusMessage(final int n) {
        switch (n) {
            case 4005: {
                return decodeString(messageBytes[18], messageBytes[16], messageBytes[21]);
            }
            case 4004: {
                return decodeString(-messageBytes[5], messageBytes[18], offset & 113);
            }
            case 4003: {
                return decodeString(-messageBytes[5], -messageBytes[9], 90);
            }
            case 4002: {
                return decodeString(messageBytes[15], messageBytes[29], 75);
            }
            case 4001: {
                return decodeString(messageBytes[31], -messageBytes[9], messageBytes[16]);
            }
            case 4000: {
                return decodeString(messageBytes[16], messageBytes[16] | 19, messageBytes[16] | 19 | 32);
            }
            default: {
                // The superclass lookup handles all shared codes.
                return EncodedStrings2.getStringById(n);
            }
        }
    }

    /**
     * Builds a string of 25 - seed bytes. The first byte is offset + 65, and each later byte adds
     * the table byte at the running index, plus 1, to the previous byte. The index starts at shift
     * + 4. For seed 20 the result has 5 bytes and reads four table bytes.
     */
    private static String decodeString(int seed, int offset, int shift)
    {
        byte[] buf = messageBytes;
        int index = shift + 4;
        byte[] out = new byte[25 - seed];
        int pos = 0;
        int base = offset + 65;
        if (buf == null)
        {
            base = out.length + index + 1;
            index++;
        }
        while (true)
        {
            out[pos++] = (byte) base;
            if (pos == out.length)
            {
                // The String(byte[], int) constructor with high byte 0 gives one char per byte;
                // the result is interned.
                return new String(out, 0).intern();
            }
            base = base + buf[index] + 1;
            index++;
        }
    }
}
