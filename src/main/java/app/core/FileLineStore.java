/*
 * Keeps a plain text file of lines in the app's private directory, with a lookup and an append.
 * Both methods build the same path and hold the file open only for the length of the call. Both
 * are static synchronized, so a single class lock orders lookups and appends within the process.
 * I/O errors are swallowed: a failed read reports the line as absent, and a failed write drops the
 * line.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileLineStore {
    private static final String TAG = FileLineStore.class.getSimpleName();
    private static final byte[] encodedFileName = {71, 88, 12, 37, 4, -8, -1, -17, 6, -16, 19, -14, 8, -15, -6, 17, -3, -22, 19, -7, -18, 18, -10, -4, 5, -68, 68, 2, -6};
    private static int unusedKey = 146;

    public synchronized static boolean containsLine(String line) {
        BufferedReader bufferedReader = null;
        try {
            // The file name is decoded with the same arguments as in appendLine, so both methods
            // address the same file.
            File internalBlackListFile = new File(KMSApplication.context.getDir("", Context.MODE_PRIVATE), decodeString(encodedFileName[6], encodedFileName[6] + 1, encodedFileName[6] + 1).intern());
            // A missing file means nothing is stored yet, and the method returns false.
            if (internalBlackListFile.exists()) {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(internalBlackListFile)));
                String c;
                while ((c = bufferedReader.readLine()) != null) {
                    // The match is exact and case-sensitive against whole lines. readLine strips
                    // the line terminator, so stored lines compare without it.
                    if (c.equals(line)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            // Runs on every path, including the early return on a match.
            Utils.closeQuietly(bufferedReader);
        }

        return false;
    }

    public synchronized static void appendLine(String readLine) {
        BufferedWriter writer = null;
        try {
            File internalBlackListFile = new File(KMSApplication.context.getDir("", Context.MODE_PRIVATE), decodeString(encodedFileName[6], encodedFileName[6] + 1, encodedFileName[6] + 1).intern());
            if (!internalBlackListFile.exists()) {
                internalBlackListFile.createNewFile();
            }

            // Append mode keeps the earlier lines, and each call adds one line followed by the
            // platform line separator. Nothing checks for duplicates, so the same line can be
            // stored more than once.
            writer = new BufferedWriter(new FileWriter(internalBlackListFile, true));
            writer.append(readLine);
            writer.newLine();

        } catch (IOException ignored) {

        } finally {
            // Closing flushes the buffer; without it the appended text would stay in memory and
            // never reach the file.
            Utils.closeQuietly(writer);
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static  String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // The length is lengthSeed*2+26 and the first byte is 115-valueSeed*2. Each later byte
        // adds table[index]+2, and index is incremented before every write, starting from
        // indexSeed+4.
        int value = 115 - valueSeed * 2;
        int length = lengthSeed * 2 + 26;
        int index = indexSeed + 4;
        byte[] table = encodedFileName;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;

        if (table == null) {
            value = last + index + 2;
        }

        while (true) {
            index++;
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + table[index] + 2;
        }
    }
}
