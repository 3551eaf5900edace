/*
 * Filename filter that IpmContentService passes to listFiles: a file is kept when its name ends
 * with a fixed suffix that decodeString builds.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;

class ContentFileFilter implements FilenameFilter {

    private static int keyOffset = 255;

    final IpmContentService owner;

    @Override
    public boolean accept(File file, String name) {
        // The directory argument is ignored, and the suffix test is case-sensitive.
        return name.endsWith(decodeString(0, 0, 0).intern());
    }

    ContentFileFilter(IpmContentService contentservice) {
        owner = contentservice;
    }

    // Builds a string from the encoded byte table.
    private static String decodeString(int length, int offset, int seed) {
        // The result has length*2+4 chars. The first is seed*4+46, and each later one adds the
        // next table byte plus 29, reading from index 4-offset*3 on. String(byte[],0) maps each
        // byte to a char in 0..255.
        byte[] data = encodedStrings;
        int index = 3 - offset * 3;
        int size = length * 2 + 4;
        int pos = 0;
        int value = seed * 4 + 46;
        byte[] out = new byte[size];
        if (data == null) {
            value = index + size + 29;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            index++;
            if (pos == size) {
                return new String(out, 0);
            }
            value = value + data[index] + 29;
        }
    }

    private static final byte encodedStrings[] = {
            69, 76, 106, -92, 47, -46, -22
    };
}
