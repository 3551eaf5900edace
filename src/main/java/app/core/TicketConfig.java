/*
 * Wraps one server response parsed into a JSONObject and reads its fields under keys rebuilt by
 * decodeString. getVersion throws JSONException when its key is missing or not an int, while the
 * other accessors catch any exception and return null; the constructor throws on text that is not
 * a JSON object.
 */
package app.core;

import com.evvania.licensing.activation2.KssTicketData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketConfig {
    private static final byte[] encodedKeys = new byte[]{27, -125, -24, 8, -36, -19, 9, -15, 19, -21, 9, -8, -1, 41, -36, -11, -8, 13, -15, -3, -21, -16, -4, 7, -10, 47, -46, 9, -3, -23, 4, -10, 4, -17, 42, -31, 2, -5, -3, -15, -23, 4, -10, 4, -17, 48, -47, 9, -23, -32, 12, -15, 44, -31, -21, 17, 25, -43, -5, 3};
    private static int decodeSeed = 8;
    private JSONObject json;

    public String[] getStringArray() {
        try {
            // Every element must be a String; one non-string element makes the cast throw and the
            // whole result null.
            JSONArray jKeysArray = this.json.getJSONArray(decodeString(encodedKeys[23], encodedKeys[12] + 1, (encodedKeys[12] + 1) | 0x14));
            String[] stringArray = new String[jKeysArray.length()];
            for (int i = 0; i < jKeysArray.length(); i++) {
                stringArray[i] = (String) jKeysArray.get(i);
            }
            return stringArray;
        } catch (Exception e) {
            return null;
        }
    }

    public int getVersion() throws JSONException {
        return this.json.getInt(decodeString(encodedKeys[12] + 1, -encodedKeys[21], encodedKeys[59]));
    }

    public JsonPayload getTicketData(long currentServerTime) {
        try {
            // The given time is passed through to KssTicketData; a missing object or a failing
            // constructor yields null.
            return new KssTicketData(this.json.getJSONObject(decodeString(encodedKeys[36], encodedKeys[56], -encodedKeys[12])), currentServerTime);
        } catch (Exception e) {
            return null;
        }
    }

    public JsonPayload getBackupTicketData(long currentServerTime) {
        try {
            return new KssTicketData(this.json.getJSONObject(decodeString(encodedKeys[12] + 1, -encodedKeys[4], -encodedKeys[12])), currentServerTime);
        } catch (Exception e) {
            return null;
        }
    }

    public String getTicketId() {
        try {
            return this.json.getString(decodeString(encodedKeys[36], decodeSeed | 0x25, encodedKeys[12] + 1));
        } catch (Exception e) {
            return null;
        }
    }

    public TicketConfig(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    // Rebuilds an obfuscated string from the embedded byte table.
    private static String decodeString(int length, int start, int seed) {
        // Output length is length + 10, the first byte is 85 - seed, and each next byte subtracts
        // the table entry from index start + 4 onward and then 2.
        int size = length + 10;
        int index = start + 4;
        byte[] table = encodedKeys;
        int pos = 0;
        int value = 85 - seed;
        byte[] chars = new byte[size];
        if (table == null) {
            value = value + -index - 2;
            index++;
        }
        while (true) {
            chars[pos++] = (byte) value;
            if (pos == size) {
                // Hibyte 0 maps each byte to a char from 0 to 255.
                return new String(chars, 0).intern();
            }
            value = value + -table[index] - 2;
            index++;
        }
    }
}
