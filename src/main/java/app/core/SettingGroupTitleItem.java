/*
 * A list row for a setting-group heading that holds a string resource id and uses its decimal text
 * as the key. It resolves the title through the Context, writes it into the row's TextView when
 * bound, and offers no click or long-click action.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;
import com.evvania.hero.R;

final class SettingGroupTitleItem extends BaseCheckableItem<Integer> {
    private static int decodeKey = 118;
    private static final byte[] encodedTitle = {80, 79, -12, 101, -16, 13, -2, -13, 3, -9, -10, 6, 9, -5, 4, -7, -19, 19, -13, 9, -10, -9};

    SettingGroupTitleItem(Integer titleId) {
        // decodeString runs on every construction, and the explicit intern makes all items share
        // one instance of its result.
        super(decodeString(0, 0, -1).intern(), titleId, R.layout.kis_li_setting_group_title, false);
    }

    @Override
    protected String createKey(Integer value) {
        return String.valueOf(value);
    }

    @Override
    protected CharSequence createTitle(Integer value, Context context) {
        // Resolves the id with Context.getString; a null value throws NullPointerException on
        // intValue.
        return context.getString(value.intValue());
    }

    @Override
    protected void bindData(Integer value, Context context, ViewHolder viewHolder) {
        ((TextView) viewHolder.findView(R.id.li_setting_group_title_textview)).setText(getTitle());
    }

    @Override
    public ListItem.ItemAction getClickAction() {
        return null;
    }

    @Override
    public ListItem.ItemAction getLongClickAction() {
        return null;
    }

    // Builds the item key from the table deltas, starting at (115 - charShift * 4).
    private static String decodeString(int charShift, int lengthStep, int offset) {
        byte[] table = encodedTitle;
        int pos = 0;
        // With the constructor's arguments (0, 0, -1), length is 19 and index starts at 3. Index
        // is incremented before each read, so the 18 deltas come from encodedTitle[4] through
        // [21], the table's last element, and a longer length would read past the end.
        int length = lengthStep * 4 + 19;
        int index = offset + 4;
        int value = 115 - charShift * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value + 2;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + table[index] + 2;
        }
    }
}
