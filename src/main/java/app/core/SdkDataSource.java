/*
 * Answers SDK data queries by matching typeName against decoded keys, returning locator data,
 * plugin info, plugin data or the build number, and otherwise null. setSdkData reacts to only one
 * owner-and-type pair carrying a Map, and stores the enabled flag that isEnabled reports.
 */
package app.core;

import com.norsavia.plugins.SdkDataProvider;
import com.norsavia.plugins.impl.PluginManagerImpl;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.Map;

public final class SdkDataSource implements SdkDataProvider {
    private static final byte[] ENCODED = {2, -126, 95, 127, -7, 8, -2, -23, 1, -7, 15, -19, 9, -23, 7, -17, 13,
            2, -21, -3, 2, -9, -10, 11, -17, 11, -23, 8, 5, -25, 1, 12, -19, 9, -23, 7, -17, 13, 2, -17, -1, 3, -20, 13,
            -21, 5, 0, -18, -6, -1, 8, -6, -18, -4, 16, -17, -1, -14, -5, -16, -2, 59, -65, 6, -22, -1, 7, -17, -5, 4,
            -18, 71, -70, 0, -13, 10, -6, -9, -9, 65, -65, 1, -14, 62, -33, -31, -14, 28, -32, -13, 10, -6, -9, 11, -21,
            -6, 2, 5, -17, 15, -19, -11, 4, 7, -7, -17, 11, -23, 8, 5, -25, 1, 12, -21, 0, -13, 10, -6, -9, 11, -8, -16,
            -3, 4, -7, -2, -16, -3, 4, -7, -2, 4, -24, -5, 15, -23, 7, -14, -5, 7, 2, 0, -20, -5, -8, 7, -10, -3, -9};
    private static int stringSeed = 65;
    private boolean enabled;

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int base, int length, int offset) {
        int pos = offset + 4;
        int value = base + 99;
        int size = length + 12;
        int count = 0;
        byte[] table = ENCODED;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = pos + -last - 4;
            pos++;
        }

        while(true) {
            out[count] = (byte) value;
            if (count == last) {
                return (new String(out, 0)).intern();
            }

            count++;
            value = value + -table[pos] - 4;
            pos++;
        }
    }

    @Override
    public Object getSdkData(String dataOwner, String typeName) {
        // Only the first two comparisons use the lowercased name. The plugin-data and build-number
        // keys are matched against typeName exactly, so those two are case-sensitive.
        String lowerTypeName = typeName.toLowerCase();
        if (decodeString(ENCODED[12], ENCODED[75], ENCODED[46]).equals(lowerTypeName)) {
            return ServiceLocator.getInstance().getLocatorData();
        } else {
            return decodeString(ENCODED[16], ENCODED[31], -ENCODED[18]).equals(lowerTypeName)
                    ? PluginManagerImpl.getInstance().getPluginInfo(dataOwner)
                    : (decodeString(ENCODED[16], ENCODED[12], 102).equals(typeName)
                        ? PluginManagerImpl.getInstance().getPluginData(dataOwner)
                        : (decodeString(ENCODED[16], ENCODED[0], stringSeed | 0x18).equals(typeName) ? ProductConfig.getInstance().getBuildNumber() : null));
        }
    }

    @Override
    public void setSdkData(String dataOwner, String typeName, Object data) {
        if (decodeString(ENCODED[46], -ENCODED[7], -ENCODED[7] | 0x20).equals(dataOwner)
                && decodeString(ENCODED[46], ENCODED[31], 122).equals(typeName) && data instanceof Map) {
            Map<String, Object> params = (Map) data;
            // The value is unboxed from the map. A missing key raises NullPointerException, and a
            // non-Boolean value raises ClassCastException, with enabled left unchanged.
            this.enabled = (Boolean) params.get(decodeString(ENCODED[16], ENCODED[46], ENCODED[46] | 0x2c));
        }

    }

    boolean isEnabled() {
        return this.enabled;
    }
}
