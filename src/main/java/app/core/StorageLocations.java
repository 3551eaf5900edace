package app.core;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Collects storage directories in order: primary external storage, mount-table entries, then paths
 * from an environment variable.
 */
public final class StorageLocations {
    private static final byte[] encodedData = {49, -108, 3, 17, -22, -10, 4, -9, -18, -11, 9, -1, -2, -20, -7, -13, -5,
            -25, -2, -10, -6, -2, -15, -2, -23, -9, 46, 7, -25, -60, 63, -15, -11, -16, -62, 48, 5, -7, -27, -7, -7, 9,
            -31, 6, -6, -2, -15, -2};
    private static int offset = 64;

    // Decodes an obfuscated string from the data table.
    private static String decodeString(int index, int dataStart, int dataLength) {
        byte[] result = new byte[(dataLength * 2) + 1];
        byte[] data = encodedData;
        int pos = 0;
        int srcPos = 39 - (dataStart * 2);
        int base = index + 35;
        if (data == null) {
            base = ((result.length - 1) + srcPos) + 8;
        }
        while (true) {
            result[pos] = (byte) base;
            int pos2 = pos + 1;
            if (pos2 == result.length) {
                return new String(result, 0).intern();
            }
            srcPos++;
            base = (base + data[srcPos]) + 8;
            pos = pos2;
        }
    }

    /**
     * Returns an empty list for 0. Duplicates are skipped, and every path except the primary one
     * must be a non-empty directory. A negative maxCount never matches size, so no cap applies.
     */
    public static ArrayList<String> findStorageDirs(int maxCount) {
        ArrayList<String> dirs = new ArrayList<>();
        if (maxCount == 0) {
            return dirs;
        }
        // The primary directory is added only when the storage state matches, and hasFiles is not
        // checked for it.
        if (decodeString(offset | 10, -encodedData[5], encodedData[2]).equals(Environment.getExternalStorageState())) {
            dirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // Size is checked after each add, so a positive maxCount is never exceeded.
        if (maxCount == dirs.size()) {
            return dirs;
        }
        // Read only if the file exists; an I/O error ends the scan but keeps directories already
        // found.
        File mountsFile = new File(decodeString(12, encodedData[27], encodedData[27]));
        if (mountsFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(mountsFile), Charset.defaultCharset()));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // The line must contain the first marker, and if the second marker appears at
                    // all, it must come after the first.
                    if (line.contains(decodeString(offset + 1, encodedData[11] + 1, encodedData[6])) && (!line.contains(decodeString(encodedData[11] + 1, -encodedData[8], encodedData[11] + 1)) || line.indexOf(decodeString(encodedData[11] + 1, -encodedData[8], encodedData[11] + 1)) > line.indexOf(decodeString(offset + 1, encodedData[11] + 1, encodedData[6])))) {
                        StringTokenizer tokens = new StringTokenizer(line);
                        // The first token must equal the marker; the second token is skipped and
                        // the third is taken as the path.
                        if (tokens.hasMoreTokens() && tokens.nextToken().equals(decodeString(offset + 1, encodedData[11] + 1, encodedData[6]))) {
                            tokens.nextToken();
                            String path = tokens.nextToken();
                            if (path.contains(decodeString(-encodedData[24], -encodedData[8], encodedData[11] + 1))) {
                                // The path is cut at the first occurrence of the separator.
                                path = path.substring(0, path.indexOf(decodeString(-encodedData[24], -encodedData[8], encodedData[11] + 1)));
                            }
                            if (!(TextUtils.isEmpty(path.trim()) || dirs.contains(path) || !hasFiles(path))) {
                                dirs.add(path);
                                if (maxCount == dirs.size()) {
                                    return dirs;
                                }
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
            }
        }
        String secondaryStorages = System.getenv(decodeString(encodedData.length, -encodedData[8], encodedData[10] - 1));
        if (secondaryStorages != null && !secondaryStorages.isEmpty()) {
            // The variable is split on the same separator that trims mount paths above.
            StringTokenizer tokens2 = new StringTokenizer(secondaryStorages, decodeString(-encodedData[24], -encodedData[8], encodedData[11] + 1));
            while (tokens2.hasMoreTokens()) {
                String path2 = tokens2.nextToken();
                if (!(TextUtils.isEmpty(path2.trim()) || dirs.contains(path2) || !hasFiles(path2))) {
                    dirs.add(path2);
                    if (maxCount == dirs.size()) {
                        break;
                    }
                }
            }
        }
        return dirs;
    }

    /**
     * True only for an existing directory with at least one entry; an unlistable directory counts
     * as empty.
     */
    private static boolean hasFiles(String path) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                return true;
            }
        }
        return false;
    }
}
