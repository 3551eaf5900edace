/*
 * Parses the JSON array found under one decoded key into LicenseEntry objects. It keeps them both
 * as a list in array order and as a map from each status to its expiry. parse is the only way to
 * build one, and any malformed element throws and aborts the whole set.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseSet {

    private static final byte[] encodedStrings = {96, -2, -50, 1, 30, -5, 3, 10, 6, -9, 6, -6, -19, 34, -18, 20, 2,
            -1, -34, 22, 14, -8, 7, -10, 16};
    private static int flags = 213;
    private final List<LicenseEntry> entries;
    private final EnumMap<LicensingStatus, Date> expiryByStatus;

    public static LicenseSet parse(JSONObject jsonObject)
            throws JSONException {
        int index = encodedStrings[3] - 1;
        // isNull is true for a missing key as well as for a JSON null, so either case returns null
        // instead of throwing.
        if (!jsonObject.isNull(decodeString(index, index, index).intern())) {
            return new LicenseSet(jsonObject.getJSONArray(decodeString(index, index, index).intern()));
        }
        return null;
    }

    private LicenseSet(JSONArray jsonArray) throws JSONException {
        this.entries = new ArrayList<>(jsonArray.length());
        this.expiryByStatus = new EnumMap<>(LicensingStatus.class);
        for (int i = 0; i < jsonArray.length(); i++) {
            LicenseEntry licenseEntry = new LicenseEntry(jsonArray.getJSONObject(i));
            this.entries.add(licenseEntry);
            // A later entry with the same status overwrites the earlier expiry, and a null expiry
            // is stored as a null value.
            this.expiryByStatus.put(licenseEntry.getStatus(), licenseEntry.getExpiry());
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this set.
     */
    public List<LicenseEntry> getEntries() {
        return this.entries;
    }

    public EnumMap<LicensingStatus, Date> getExpiryByStatus() {
        return this.expiryByStatus;
    }

    // Decodes a string from encodedStrings.
    private static String decodeString(int offset, int seed, int length) {
        int count = 0;
        byte[] data = encodedStrings;
        // Produces length * 2 + 22 bytes, starting at seed * 2 + 76 and adding each table byte
        // from 4 - offset * 2, minus 1.
        int position = 4 - offset * 2;
        int value = seed * 2 + 76;
        int size = length * 2 + 22;
        byte[] result = new byte[size];
        if (data == null) {
            value = value + position - 1;
            position++;
        }
        while (true) {
            int current = count;
            count++;
            result[current] = (byte) value;
            if (count == size) {
                return new String(result, 0);
            }
            value = value + data[position] - 1;
            position++;
        }
    }

}
