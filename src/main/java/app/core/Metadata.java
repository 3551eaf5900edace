package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds an auth token, label, region and timestamp. mergeFrom copies only values that are set.
 */
public final class Metadata extends Module<Metadata> {

    private static final byte[] encodedData = {13, 13, 35, -79, -10, 2, 4, 8, -1, 20, -14, 3, 9, 4, 8, -20, 12, 10, -15, 3, 18, -10, 7, 0};
    private static int seed = 43;
    private long timestamp;
    private String label;
    private String authToken;
    private String region;

    // Rebuilds a string from the delta-encoded byte table.
    private static String decodeText(int valueKey, int lengthKey, int indexKey) {
        int length = lengthKey + 5;
        int value = valueKey + 97;
        int index = indexKey + 4;
        byte[] data = encodedData;
        int position = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + index - 1;
            index++;
        }
        while (true) {
            out[position] = (byte) value;
            if (position++ == last) {
                return new String(out, 0);
            }
            // Each step adds the stored byte minus one to the previous character. new String(out,
            // 0) gives each char a zero high byte.
            value = value + data[index] - 1;
            index++;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLabel() {
        return label;
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public final String toString() {
        // All four keys are always written, so unset strings serialize as null and an unset
        // timestamp as 0.
        final Map map = new HashMap<String, Object>();
        {
            int valueKey = encodedData[5];
            int lengthKey = encodedData[11];
            int indexKey = encodedData[6];
            map.put(decodeText(valueKey, lengthKey, indexKey).intern(), authToken);
        }
        {
            int valueKey = encodedData[23];
            int lengthKey = -encodedData[8];
            int indexKey = -encodedData[18];
            map.put(decodeText(valueKey, lengthKey, indexKey).intern(), label);
        }
        {
            // This key depends on the mutable static seed, so changing seed changes the key
            // written here.
            int valueKey = seed & 0x1f;
            int key = encodedData[23];
            map.put(decodeText(valueKey, key, key).intern(), region);
        }
        {
            // This also derives from seed, shifted right by one.
            int valueKey = seed >>> 1;
            int lengthKey = encodedData[23];
            int indexKey = lengthKey | 0xb;
            map.put(decodeText(valueKey, lengthKey, indexKey).intern(), timestamp);
        }
        return stringify(map);
    }

    public void setLabel(final String s) {
        label = s;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public void setAuthToken(final String s) {
        authToken = s;
    }

    @Override
    public void mergeFrom(final Metadata target) {
        // Null or empty strings and a zero timestamp count as unset and never overwrite the
        // target.
        if (!TextUtils.isEmpty(authToken)) {
            target.setAuthToken(authToken);
        }
        if (!TextUtils.isEmpty(label)) {
            target.setLabel(label);
        }
        if (!TextUtils.isEmpty(region)) {
            target.setRegion(region);
        }
        if (timestamp != 0L) {
            target.setTimestamp(timestamp);
        }
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(final String s) {
        region = s;
    }
}
