package app.core;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class ManifestReader {
    private static final String TAG = ManifestReader.class.getSimpleName();
    private static final byte[] data = { 78, 116, -37, -77, 47, -49, 43, 37, 31, -55, 55, 29, 27, 15, 4, 20, 13 };
    private static int key = 93;

    private ManifestReader() {
    }

    /**
     * Returns 0 when the file, the manifest or the attribute is missing, or the value is not a
     * decimal int.
     */
    public static int readVersion(final File path) {
        String version = ManifestReader.readManifestAttribute(path, decode(0, 0, 0).intern());
        if (version == null) return 0;
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Each step adds the next table byte minus 14; the index is incremented before its first use.
     */
    private static String decode(final int lengthAdjust, final int offsetAdjust, final int seedAdjust) {
        byte[] arrayOfByte = data;
        int i1 = 75 + seedAdjust * 3;
        int i2 = 0;
        int i = 3 - offsetAdjust * 2;
        int j = 14 + lengthAdjust * 2;
        byte[] decodedArray = new byte[j];
        int i4 = j - 1;
        if (arrayOfByte == null) {
            i1 = i1 + i4 + -14;
        }
        while (true) {
            i++;
            decodedArray[i2] = ((byte) i1);
            if (i2 == i4)
                break;
            i2++;
            i1 += (-14 + arrayOfByte[i]);
        }
        return new String(decodedArray, 0);
    }

    /**
     * Close failures are dropped so that they cannot replace the method's result.
     */
    private static void closeQuietly(final JarFile closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException e) {
            // ignore
        }
    }

    /**
     * Returns null when the file is missing, cannot be opened as a jar, or has no manifest.
     */
    public static String readManifestAttribute(final File file,
                                               final String attr) {
        if (!file.exists())
            return null;

        JarFile jar = null;

        try {
            jar = new JarFile(file);
            final Manifest manifest = jar.getManifest();

            if (manifest != null) {
                return manifest.getMainAttributes().getValue(attr);
            }
        } catch (final IOException e) {
            // Ignore the exception
        } finally {
            // Runs on every path, including the early return inside try.
            closeQuietly(jar);
        }

        return null;
    }
}
