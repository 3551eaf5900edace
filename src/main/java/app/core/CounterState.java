/*
 * Keeps a named count and a long timestamp, both starting at zero, and converts them to and from a
 * JSONObject with one key per value. The name is set once at construction and never goes into the
 * JSON, so callers must keep it alongside the object.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class CounterState {
    private int count = 0;
    private long timestamp = 0;
    private final String name;

    public CounterState(String name) {
        this.name = name;
    }

    /**
     * A missing key leaves its field at zero, so an empty object gives a fresh state; a present
     * key whose value is not numeric makes getInt or getLong throw.
     */
    public CounterState(String name, JSONObject d) throws JSONException {
        this.name = name;
        if(d.has(decodeString(1, 1, 0).intern())) {
            count = d.getInt(decodeString(1, 1, 0).intern());
        }
        if(d.has(decodeString(0, 0, 1).intern())) {
            timestamp = d.getLong(decodeString(0, 0, 1).intern());
        }
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCount(int cnt) {
        this.count = cnt;
    }

    public void setTimestamp(long tm) {
        this.timestamp = tm;
    }

    /**
     * Both keys are always written, so passing the result to the JSON constructor restores the
     * same values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject dict = new JSONObject();
        dict.put(decodeString(1, 1, 0).intern(), count);
        dict.put(decodeString(0, 0, 1).intern(), timestamp);
        return dict;
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int index1, int index2, int index3) {
        int value = index2 * 15 + 101;
        byte[] table = encodedTable;
        int length = 8 - index1 * 4;
        int position = 0;
        int index = index3 * 3 + 4;
        byte[] bytes = new byte[length];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + -value + 1;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (++position == length) {
                return new String(bytes, 0);
            }
            byte delta = table[index];
            index++;
            value = value + -delta + 1;
        }
    }

    private static final byte[] encodedTable = {50, -23, -93, 121, -4, 10, 12, -18, 9, 18, -4, 4, -18, 16};
    private static int legacyLimit = 22;
}
