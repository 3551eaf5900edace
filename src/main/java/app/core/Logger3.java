/*
 * Keeps a numeric level for a LogSink, starting at 2, which setLevel replaces and getLevel
 * returns; the four on* callbacks ignore their argument. The first setLevel call on an instance
 * also writes one info line through android.util.Log, built from StringTable.textSetting1 and two
 * strings rebuilt from the byte table.
 */
package app.core;

import android.util.Log;

class Logger3 implements LogSink {

    private static final byte[] encoded;
    private static int seed = 48;
    /**
     * Per instance, so each new Logger3 logs on its own first setLevel call.
     */
    private boolean logged;
    private int level = 2;

    static {
        encoded = new byte[] { 46, -55, 112, -126, -34, 1, 5, -17, 16, -33, 10, 2, 4, -11, 84, -71, -8, 85, -66, 1, -9, 0, 15, 4, 4, -17, 17, 3, 56, 16, -50, -25, 81, -67, -7, 15, 1, -8, 9, 71, -66, 1, 5, -17, 16, 73, -74, -1, 10, 2, 0, -3, 9, 61, 14, -78, 6, 9, 6, -16, 16, 71, -80, -1, 9, 54, 50, -85, -1, 4, 68, -81, 13, 5, -5, 2, 78, -81, 16, -13, 6, 0, 5, 1, 82, -74, -1, 10, 59, -68, 21, -4, 59 };
    }

    // Decodes a string from the encoded table.
    private static String decode(int pos, int from, int to) {
        byte[] bytes = encoded;
        int n = 0;
        int index = from + 4;
        int l = 76 - to * 44;
        int size = pos * 79 + 6;
        byte[] out = new byte[size];
        if (bytes == null) {
            l = size + -index + 2;
        }
        // Each output byte is the previous one minus the next table byte plus 2, read from index
        // from+5 onward, until pos*79+6 bytes exist.
        while (true) {
            out[n] = (byte) l;
            index++;
            if (++n == size) {
                return new String(out, 0);
            }
            l = l + -bytes[index] + 2;
        }
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void onInputSet(String value) {
    }

    @Override
    public void onSourceLoaded(String value) {
    }

    @Override
    public void onText(String value) {
    }

    @Override
    public void onTextUpper(String value) {
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
        if(!this.logged) {
            // The arguments come from the table itself: entries 5, 12 and 21 are 1, 4 and 0, so
            // the first string has 85 bytes read from table entries 9 to 92; 0, -1 and 1 give a
            // 6-byte second string.
            Log.i(StringTable.textSetting1.get(), decode(encoded[5], encoded[12], encoded[21]).intern() + ((String)StringTable.textSetting1.get()) + decode(encoded[21], encoded[47], encoded[5]).intern());
            this.logged = true;
        }
    }
}
