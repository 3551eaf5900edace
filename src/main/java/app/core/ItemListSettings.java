/*
 * Settings group with two stored entries: a boolean flag at index 0 that defaults to true, and a
 * string at index 1 that getItems parses as a JSON array. The constructor loads the stored values
 * at once.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemListSettings extends SettingsRegistry.BaseSettings {

    private static final byte[] encodedTable = {89, 42, -17, 119, 2, 6, 9, 1, 3, -28, 33, 23, -15, -5, 4, 3, -13, 25, 11, 12, -32, 25, -3, 21, -9, -24, 47, -47, 38, 21, -7, 17, -9, 15, 9, 6};
    private static int legacyLimit = 93;
    /**
     * Static fields initialise in textual order and these entries call decodeString, so
     * encodedTable must stay declared above this array; the array order fixes indexes 0 and 1 used
     * below.
     */
    private static final SettingEntry<?>[] settingKeys = {
            new SettingEntry<>(decodeString(encodedTable[7] - 1, (encodedTable[7] - 1) | 0x16,
                    encodedTable[7] - 1).intern(), true),
            new SettingEntry<>(decodeString(-encodedTable[16], (-encodedTable[16]) | 0x12,
                    encodedTable[18]).intern(),
                    decodeString(encodedTable[23], encodedTable[7] - 1, (encodedTable[7] - 1) | 0x13).intern())};

    public ItemListSettings() {
        super(settingKeys);
        loadAll();
    }

    /**
     * Only clears the flag; the stored item list is left as it is.
     */
    public void reset() {
        setValue(0, false);
    }

    public boolean isEnabled() {
        return (Boolean) getValue(0);
    }

    public JSONArray getItems() {
        try {
            return new JSONArray((String) getValue(1));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void setItems(JSONArray items) {
        setValue(1, items.toString());
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int index1, int index2, int index3) {
        int length = 23 - index1;
        int position = 0;
        int index = 35 - index2;
        byte[] table = encodedTable;
        int value = 110 - index3;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = index;
            index++;
            value = previous + last - 4;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position++ == last) {
                return new String(bytes, 0);
            }
            byte delta = table[index];
            index++;
            value = value + delta - 4;
        }
    }
}
