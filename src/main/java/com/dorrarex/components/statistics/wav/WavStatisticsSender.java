/*
 * Sends statistics by two routes. sendStatistics calls the native send with a type string rebuilt
 * by decodeString, and passes 0 for flags and time. The five-argument send builds a record with
 * ApCloudStatisticsSender and passes it to CloudCall under the "wav" key. The byte table is filled
 * once in the static block and only read afterwards.
 */
package com.dorrarex.components.statistics.wav;

import com.dorrarex.components.statistics.apcloud.ApCloudStatisticsSender;
import com.dorrarex.standin.cloud.CloudCall;

public final class WavStatisticsSender {
    private static final byte[] ENCODED_STRINGS;
    private static int stringSeed;

    /**
     * Implemented in native code; calling it before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native boolean send(String hostname, String databaseName, String type, byte[] statisticsData, String eptName, int flags, long time, int sslMode);

    static {
        byte[] img = new byte[16];
        img[0] = (byte) 103;
        img[1] = (byte) 94;
        img[2] = (byte) 107;
        img[3] = (byte) -50;
        img[4] = (byte) -15;
        img[5] = (byte) 9;
        img[6] = (byte) -21;
        img[7] = (byte) -18;
        img[8] = (byte) 58;
        img[9] = (byte) 10;
        img[10] = (byte) 3;
        img[11] = (byte) -12;
        img[12] = (byte) 8;
        img[13] = (byte) -6;
        img[14] = (byte) -1;
        img[15] = (byte) -59;
        ENCODED_STRINGS = img;
        stringSeed = 143;
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int value, int index, int count) {
        byte[] table = ENCODED_STRINGS;
        int position = index + 4;
        // Each char is the previous one plus the next table byte, starting at value * 4 + 85; for
        // example count 2 gives 9 chars from 8 reads, table[index + 5] through table[index + 12],
        // and count above 6 makes the length negative so the allocation throws.
        int length = 13 - (count * 2);
        byte[] result = new byte[length];
        int current = value * 4 + 85;
        int written = 0;
        if (table == null) {
            current = position + current;
        }
        while (true) {
            int next = written + 1;
            result[written] = (byte) current;
            position++;
            if (next == length) {
                // With high byte 0 this String constructor maps each byte to a char from 0 to 255,
                // so only the low eight bits of each running sum matter.
                return new String(result, 0);
            }
            current += (int) table[position];
            written = next;
        }
    }

    public static boolean sendStatistics(String hostname, String databaseName, byte[] statisticsData, String eptName, int sslMode) {
        return send(hostname, databaseName, decodeString(ENCODED_STRINGS[14] + 1, ENCODED_STRINGS[14], ENCODED_STRINGS[14] + 1).intern(), statisticsData, eptName, 0, 0L, sslMode);
    }

    /**
     * Reports a URL found to carry malware, with the same record as the phishing statistics.
     */
    public static boolean send(String osVersion, String url, byte[] hostAddress, String apkPath, int serviceHandle) {
        // Returns true once report returns; an exception from record or report reaches the caller.
        CloudCall.report("wav", ApCloudStatisticsSender.record(osVersion, url, hostAddress, apkPath));
        return true;
    }
}
