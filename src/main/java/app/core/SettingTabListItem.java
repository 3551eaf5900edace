/*
 * List row for one settings tab. It is keyed by the tab id, titled by the tab's name resource, and
 * shows the tab icon to the left of the name text. A click publishes a setting event through
 * SettingTabClickListener, and a long click has no action. The showTitle flag decides whether the
 * name text is shown or cleared.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class SettingTabListItem extends BaseCheckableItem<SettingTab2> {

    /**
     * Obfuscated string data.
     */
    private static final byte[] encoded = {
            38, 6, 122, 22, 15, -14, 1, 12, -4, 8, 9, -20, 20, 0
    };

    private static int seed13 = 86;
    /**
     * Chosen per row at construction; when false the row shows only its icon.
     */
    private final boolean showTitle;

    @Override
    public ListItem.ItemAction getLongClickAction() {
        return null;
    }

    public SettingTabListItem(SettingTab2 tab, boolean showTitle) {
        // The first super argument is a string that decodeString builds from entries of the table,
        // with the arguments passed as read from it.
        super(decodeString(encoded[13], -encoded[6], encoded[13]).intern(), tab,
                com.evvania.hero.R.layout.kis_fragment_settings_tab);
        this.showTitle = showTitle;
    }

    @Override
    public ListItem.ItemAction getClickAction() {
        return new SettingTabClickListener(this);
    }

    @Override
    protected String createKey(SettingTab2 settingTab2) {
        return settingTab2.getId();
    }

    @Override
    protected CharSequence createTitle(SettingTab2 settingTab2, Context context) {
        return context.getText(settingTab2.getNameResId());
    }

    @Override
    protected void bindData(SettingTab2 settingTab2, Context context, ViewHolder viewHolder) {
        TextView textView = (TextView) viewHolder.findView(com.evvania.hero.R.id.setting_li_name_textview);
        // The content description is always the tab id, so the row keeps an identifying text even
        // when the title is hidden.
        viewHolder.getRoot().setContentDescription(settingTab2.getId());
        if (this.showTitle) {
            textView.setText(getTitle());
        } else {
            // The text is cleared explicitly rather than left as it was.
            textView.setText(null);
        }
        int iconResId = settingTab2.getIconResId();
        Drawable drawable = null;
        // An icon id of -1 means no icon; the drawable then stays null, and passing null removes
        // any left drawable.
        if (iconResId != -1) {
            drawable = context.getResources().getDrawable(iconResId);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Output length is 2*byteSeed + 11, and the first byte is 115 - 2*start2. Each later byte is
     * the previous one minus table[position] plus 1, with position starting at seed10 + 5. The
     * bytes become chars with a zero high half.
     */
    private static String decodeString(int byteSeed, int seed10, int start2) {
        byte[] encodedBytes = encoded;
        int index = -1;
        int position = seed10 + 4;
        int current = 115 - (start2 * 2);
        int length = (byteSeed * 2) + 11;
        byte[] out = new byte[length];
        int maxIndex = length - 1;

        if (encodedBytes == null) {
            current = maxIndex + (-position) + 1;
        }
        while (true) {
            index++;
            position++;
            out[index] = (byte) current;
            if (index == maxIndex) {
                return new String(out, 0);
            }
            current = current + (-encodedBytes[position]) + 1;
        }
    }
}
