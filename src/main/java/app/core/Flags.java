package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * name and enabled are public, so they can also be set without the setters.
 */
public final class Flags extends Module<Flags> {
    public String name;
    public boolean enabled;

    private static final byte[] encodedData = {24, -14, 15, 36, 1, 14, -16, 15, -9, 7, 4, -11, 6, -1, -5, 19, -19, 11};
    private static int seed = 90;

    // Rebuilds a string from the delta-encoded byte table.
    private static String decodeText(int valueKey, int lengthKey, int indexKey) {
        int index = 13 - indexKey * 10;
        byte[] data = encodedData;
        int value = valueKey * 2 + 100;
        int length = lengthKey * 6 + 5;
        int position = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += index;
        }
        while (true) {
            // index advances before it is read. For indexKey 1 it starts at 13 - 10 = 3, so the
            // first delta comes from data[4].
            index++;
            out[position] = (byte) value;
            if (position == last) {
                return new String(out, 0);
            }
            byte delta = data[index];
            position++;
            value += delta;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public String toString() {
        final Map map = new HashMap<String, Object>();
        {
            int valueKey = encodedData[4] - 1;
            int lengthKey = encodedData[4];
            int indexKey = encodedData[4];
            map.put(decodeText(valueKey, lengthKey, indexKey).intern(), name);
        }
        {
            int valueKey = encodedData[4];
            int lengthKey = valueKey - 1;
            int indexKey = lengthKey;
            map.put(decodeText(valueKey, lengthKey, indexKey).intern(), enabled);
        }
        return stringify(map);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(final String s) {
        name = s;
    }

    @Override
    public void mergeFrom(final Flags target) {
        // An empty or null name never overwrites the target's name.
        if (!TextUtils.isEmpty(name)) {
            target.setName(name);
        }
        // Only true is propagated, so merging never switches a target from enabled to disabled.
        if (enabled) {
            target.setEnabled(enabled);
        }
    }

    public void setEnabled(final boolean b) {
        enabled = b;
    }
}
