package app.core;

import android.text.TextUtils;

public abstract class NativeLibrary {

    public interface NativeLoader {
        public void loadLibrary(final String libName);
        public String getLibraryName();
    }

    private static NativeLoader loader;
    private static final byte[] data = { 40, 110, -93, -21, 20, 20, -10, 14, -16, -24, 30, -6, 17, -16, 18, -8, -3, 15, -37, 21, 14, -12, 7, -1, 14, -43, 28, 3, 18, -4, 4, 8, -88, 88, -21, 19, -82, 79, 2, 6, -83, 68, -1, 12, 1, -6, 0 };
    private static int key = 93;

    /**
     * Throws RuntimeException until init has been called.
     */
    public static NativeLoader getLoader() {
        if (loader == null) {
            throw new RuntimeException(decode(data[23], data[46], data[46]).intern());
        }
        return loader;
    }

    /**
     * Builds 44 - 3 * lengthAdjust bytes; each step adds the next table byte minus 1.
     */
    private static String decode(int offsetAdjust, int seedAdjust, int lengthAdjust) {
        int i = 78 + (seedAdjust * 4);
        byte[] encodedData = data;
        int i1 = 4 + offsetAdjust;
        int k = 0;
        int l = 44 - (lengthAdjust * 3);
        byte[] decodedBytes = new byte[l];
        int i2 = (l - 1);
        if (encodedData == null) {
            i = i + i2 - 1;
        }
        while (true) {
            i1++;
            decodedBytes[k] = ((byte) i);
            if (k == i2)
                break;
            k++;
            i += (-1 + encodedData[i1]);
        }
        return new String(decodedBytes, 0);
    }

    /**
     * Replaces any earlier loader. A null or empty name selects System.loadLibrary; any other name
     * selects NamedNativeLoader.
     */
    public static void init(final String libName) {
        if(TextUtils.isEmpty(libName)) {
            loader = new SystemNativeLoader();
        } else {
            loader = new NamedNativeLoader(libName);
        }
    }
}
