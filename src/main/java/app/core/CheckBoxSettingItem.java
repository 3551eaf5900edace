/*
 * Shows a Boolean setting as a list row with a checkbox. Binding draws the title and value text
 * through SettingItem and then sets the box from the stored value. Tapping the box goes through
 * CheckBoxClickListener. Tapping the row returns a CheckBoxToggleAction, which also refreshes the
 * adapter.
 */
package app.core;

import android.content.Context;
import android.widget.CheckBox;

import com.evvania.hero.R;

public class CheckBoxSettingItem
        extends SettingItem {
    private static final byte[] encodedData2 = {49, -108, 3, 17, 14, -15, 0, 11, -5, 7, 8, -4, -5, 3, 2, -8, 9, -13, -9};

    private static int seed11 = 138;

    public CheckBoxSettingItem(IntPair destination) {
        super(decodeString(encodedData2[6], encodedData2[6], encodedData2[6]).intern(), destination, R.layout.kis_li_setting_checkbox);
    }

    @Override
    protected void bindData(IntPair destination, Context context, ViewHolder holderView) {
        super.bindData(destination, context, holderView);
        // The stored value must be a non-null Boolean, or the cast and unboxing throw.
        boolean checked = (Boolean) getSelectedBackgroundColorRes().value;
        CheckBox checkBox = (CheckBox)holderView.findView(R.id.li_setting_checkbox);
        checkBox.setChecked(checked);
        // When a recycled view is rebound, this replaces the listener it had before.
        checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox));
    }

    @Override
    public ListItem.ItemAction getClickAction() {
        return new CheckBoxToggleAction(this);
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // Builds the string by running subtraction: each byte is the previous value minus the next
        // table entry, truncated to 8 bits. String(bytes, 0) turns each byte into a char with a
        // zero high byte.
        int length = 16 - lengthSeed * 4;
        int value = valueSeed * 3 + 115;
        int index = 0;
        byte[] table = encodedData2;
        int val = 4 - indexSeed * 4;
        byte[] bb = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = val + -value;
            val++;
        }
        while (true) {
            bb[index] = (byte) value;
            if (index == last) {
                return new String(bb, 0);
            }
            byte step = table[val];
            index++;
            value += -step;
            val++;
        }
    }
}
