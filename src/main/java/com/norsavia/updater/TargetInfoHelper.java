package com.norsavia.updater;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import app.core.SdkCore;
import app.core.StreamUtils;

/**
 * Keeps a set of string entries, one per line, in a private app file. It tells native code whether
 * either of two entries is present.
 */
public final class TargetInfoHelper {
    private static final byte[] encodedData = {125, 112, 25, -103, -19, 17, -11, -2, 15, -15, -1, -5, 4, 12, -2, 3,
            -1, -1, -9, 9, 6, -1, -69, 70, 4, -4, -19, 17, -11, -2, 15, -15, -1, -5, 4, 12, -2, 3, -1, -1, -9, 9, 6, -1,
            2, 6, -11, -6, -5};
    private static int stringSeed = 117;
    private static final String TAG;

    private static native void setHeurTargeted(boolean z, int i);

    static {
        TAG = TargetInfoHelper.class.getSimpleName();
    }

    private TargetInfoHelper() {
    }

    /**
     * A missing file yields an empty set. A read error is printed and the lines read so far are
     * returned. Duplicate lines collapse into one entry.
     */
    private static Set<String> readEntries() {
        Set<String> entries = new HashSet();
        File file = getStorageFile();
        if (file.exists()) {
            BufferedReader br = null;
            try {
                // Uses the default charset, as writeEntries does, so one device reads back what it
                // wrote.
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()));
                while (true) {
                    String readLine = br.readLine();
                    if (readLine == null) {
                        break;
                    }
                    entries.add(readLine);
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
        }
        return entries;
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
        // Length is 23 - lengthKey, and the first byte is 116 - valueKey. Each next byte adds
        // data[pos], reading from offsetKey + 5 upward.
        byte[] data = encodedData;
        int value = 116 - valueKey;
        int length = 23 - lengthKey;
        int index = 0;
        int pos = offsetKey + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += last;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0);
            }
            value += data[pos];
        }
    }

    public static void applyHeuristicTargeting() {
        Set<String> entries = readEntries();
        setHeurTargeted(entries.contains(decodeString(39, -encodedData[4], 41).intern())
                || entries.contains(decodeString(42, stringSeed & 0x1e, stringSeed & 0xab).intern()),
                ServiceLocator.getInstance().getHandle());
    }

    /**
     * addEntry and removeEntries read, change and rewrite the whole file without locking. Callers
     * must not run them concurrently.
     */
    public static void addEntry(String data) {
        Set<String> entries = readEntries();
        // The file is rewritten only when the entry is new.
        if (!entries.contains(data)) {
            entries.add(data);
            writeEntries(entries);
        }
    }

    /**
     * Truncates the file and writes every entry. An IOException stops writing without any report.
     */
    private static void writeEntries(Set<String> set) {
        File file = getStorageFile();
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset()));
            for (String entry : set) {
                bw.write(entry);
                bw.newLine();
            }
        } catch (IOException e) {
            return;
        } finally {
            StreamUtils.closeQuietly(bw);
        }
    }

    /**
     * The file is always rewritten, even when no id was present. Ids not in the set are ignored.
     */
    public static void removeEntries(String[] ids) {
        Set<String> entries = readEntries();
        for (String remove : ids) {
            entries.remove(remove);
        }
        writeEntries(entries);
    }

    private static File getStorageFile() {
        // getDir with mode 0 (private) creates the directory if it does not exist.
        return new File(SdkCore.getInstance().getAppContext().getDir(
                decodeString(stringSeed & 0x1f, encodedData[12], encodedData[12] - 4).intern(), 0),
                decodeString(encodedData[10], encodedData[10] + 1, encodedData[10] + 1).intern());
    }
}
