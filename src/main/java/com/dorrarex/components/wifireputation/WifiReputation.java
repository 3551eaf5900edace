/*
 * Looks up a reputation verdict for a Wi-Fi access point through a native method. getVerdict
 * rejects empty identifiers and strips a decoded pattern from both the BSSID and SSID. It passes
 * them, with the platform API level from ServiceLocator, to checkReputation and maps the returned
 * int onto the Verdict enum by ordinal. Every text literal, including the exception messages and
 * the regular expressions, comes from decodeString reading the shared encodedBytes table.
 */
package com.dorrarex.components.wifireputation;

import android.text.TextUtils;

import com.evvania.ksn.locator.ServiceLocator;

/**
 * Class for accessing Wifi Reputation.
 */
public class WifiReputation {

    private final static String className = WifiReputation.class.getSimpleName();

    /**
     * Source table for decodeString; every decoded string reads a slice of it, so changing one
     * entry changes each string whose slice covers it.
     */
    private static final byte[] encodedBytes = {82, -34, -54, 54, -20, 3, 69, -51, 0, 10, 5, 36, -73, -10, 83, -78,
            -1, -5, 84, -83, 3, 11, 2, -6, 3, -3, 4, 1, -20, 3, 69, -77, 12, -2, 67, -65, -3, 0, -14, 13, -14, 0, 83,
            -73, -10, 83, -78, -1, -5, 84, -83, 3, 11, 2, -6, 3, -3, 4, 1};
    private static int key = 221;

    /**
     * Implemented in native code; getVerdict treats the returned int as a Verdict ordinal.
     */
    private native int checkReputation(String bssid, String ssid, int apiLevel);

    // Decodes a string from the encoded byte table
    private static String decodeString(int startValue, int stringLength, int startIndex) {
        int length = 32 - stringLength;
        int value = startValue * 2 + 34;
        byte[] data = encodedBytes;
        int outIndex = -1;
        int dataIndex = startIndex * 24 + 4;
        byte[] bytes = new byte[length];
        int lastIndex = length - 1;
        if (data == null) {
            value += -dataIndex;
            dataIndex++;
        }
        while (true) {
            outIndex++;
            bytes[outIndex] = (byte) value;
            if (outIndex == lastIndex) {
                return new String(bytes, 0);
            }
            value += -data[dataIndex];
            dataIndex++;
        }
    }

    /**
     * Checks AP reputation.
     *
     * @param BSSID unique identifier of AP
     * @param SSID  human readable identifier of AP
     * @return Reputation
     * @throws IllegalArgumentException if BSSID or SSID is null or empty
     */
    public Verdict getVerdict(String BSSID, String SSID) {
        if (TextUtils.isEmpty(BSSID)) throw new IllegalArgumentException(decodeString(key & 59, 7, encodedBytes[8]).intern());
        if (TextUtils.isEmpty(SSID)) throw new IllegalArgumentException(decodeString(key & 59, encodedBytes[8], encodedBytes[27]).intern());
        Verdict wifiVerdict = Verdict.NotFound;
        // replaceAll treats the decoded string as a regular expression, so every match is removed
        // from both identifiers before the native call.
        int c = checkReputation(BSSID.replaceAll(decodeString(encodedBytes[8], encodedBytes[8] | 31, encodedBytes[8]).intern(), ""), SSID.replaceAll(decodeString(encodedBytes[32], encodedBytes[32] | 19, encodedBytes[8]).intern(), ""), ServiceLocator.getInstance().getApiLevel());
        // Negative or too-large native results keep the NotFound default instead of indexing past
        // the enum.
        if (c > -1 && c < Verdict.values().length) {
            wifiVerdict = Verdict.values()[c];
        }
        return wifiVerdict;
    }

}
