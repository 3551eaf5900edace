/*
 * Builds the JSON text describing a legacy license, filling fields from LegacyLicenseInfo2 getters
 * and the LicenseManager2 expiry date. Both timestamps are formatted through TimeConverter, and
 * several fields are set explicitly to JSON null. Field names come from decode over a delta table.
 */
package app.core;

import com.evvania.license.legacy.LicenseException;

import org.json.JSONException;
import org.json.JSONObject;

final class LicenseJsonBuilder {
    private static int key = 69;
    private static final byte[] stringTable = {35, -15, -101, 105, -43, 4, 43, -23, -47, 12, 11, -5, 21, -15, 15, -2, 5, 46, -25, -15, 19, -43, 17, 8, -15, 15, -2, 5, 46, -25, -15, 19, -3, 7, 0, -30, 7, 15, -13, 22, -13, 47, -23, -13, -9, 9, -25, 10, 2, -5, -1, 14, -1, 11, 28, -15, -4, 9, 6, -13, -25, 10, 2, -5, -1, 18, 21, -33, 13, 15, -30, -13, 15, -9, 25, -15, 15, -2, 5, 46, -25, -15, 19, -14, -9, 13, 12, -7, 34, -35, 12, 15, 1, -9};

    public static String buildLicenseJson(LegacyLicenseInfo2 info) {
        JSONObject json = new JSONObject();
        try {
            json.put(decode(1, 3, 78), info.getProductId());
            json.put(decode(17, 3, 16), JSONObject.NULL);
            // Stays 0 if reading the expiry date fails, so the formatted expiry then comes from
            // timestamp 0.
            long expireDate = 0;
            synchronized (LicenseManager2.class) {
                try {
                    expireDate = LicenseManager2.getLicenseExpireDate();
                } catch (LicenseException e) {
                    e.printStackTrace();
                }
            }
            json.put(decode(19, 1, 65), TimeConverter.formatTimestamp(info.getTimestamp()));
            json.put(decode(15, 1, 3), TimeConverter.formatTimestamp(1000 * expireDate));
            json.put(decode(0, 11, 38), info.getPriority());
            json.put(decode(8, 4, 55), info.getFlags());
            json.put(decode(19, 10, -1), Integer.valueOf(decode(35, 11, 27)));
            json.put(decode(8, 0, 41), JSONObject.NULL);
            json.put(decode(4, 6, 30), JSONObject.NULL);
        } catch (JSONException e) {
        }
        // A JSONException stops further puts but is swallowed, so the fields added before it are
        // still returned.
        return json.toString();
    }

    // Decodes an obfuscated string from stringTable.
    private static String decode(int charParam, int lengthParam, int indexParam) {
        // The index is advanced before each read, so decode(1, 3, 78) gives 12 bytes using entries
        // 83 through 93; each byte is the previous minus the entry plus 4.
        int current = 84 - charParam;
        int index = indexParam + 4;
        int pos = 0;
        int length = 15 - lengthParam;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        if (table == null) {
            current = current + -length + 4;
        }
        while (true) {
            out[pos++] = (byte) current;
            index++;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            current = current + -table[index] + 4;
        }
    }
}
