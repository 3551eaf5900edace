/*
 * Shows a setting as a dropdown row. Its click is inherited from SettingItemBase and publishes a
 * change request instead of editing the value here. Binding adds nothing beyond SettingItem's
 * title and value text.
 */
package app.core;

import android.content.Context;

import com.evvania.hero.R;

public final class DropdownSettingItem extends SettingItemBase {
    private static final byte[] encodedData3 = {16, -67, 86, -75, -14, 15, 0, -11, 5, -7, -8, 5, 14, -3, 1, -12, 11, 8, -9};

    private static int seed12 = 83;

    public DropdownSettingItem(IntPair destination) {
        super(decodeString(encodedData3[6], encodedData3[6], encodedData3[6]).intern(), destination, R.layout.kis_li_setting_dropdown);
    }

    @Override
    protected void bindData(IntPair destination, Context context, ViewHolder holderView) {
        super.bindData(destination, context, holderView);
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        // Each byte after the first is the previous one plus the table entry at the
        // pre-incremented index. The deltas are therefore read starting one past the initial
        // index.
        int value = 115 - valueSeed * 4;
        int length = lengthSeed * 3 + 16;
        int val = 3 - indexSeed * 2;
        int index = 0;
        byte[] table = encodedData3;
        byte[] bb = new byte[length];
        if (table == null) {
            value += length;
        }
        while (true) {
            bb[index] = (byte) value;
            if (++index == length) {
                return new String(bb, 0);
            }
            val++;
            value += table[val];
        }
    }
}
