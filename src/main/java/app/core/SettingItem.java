/*
 * Base for setting rows backed by an IntPair. The first number picks a settings group in
 * SettingsRegistry and the second picks a setting within that group. Rows bind their title and
 * value text through a MessageFormatter. Subclasses read the current entry with
 * getSelectedBackgroundColorRes and write it with setValue, which saves and refreshes. No
 * long-click action is offered.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSLog;

abstract class SettingItem
        extends BaseCheckableItem<IntPair> {
    private static final byte[] encodedData = {102, -44, -120, -75, 33, -79, 78, -13, 12, -8, -69, 83, -3, -11, -2, 6, -3, 3, -4, -1, -68, 70, 9, 3,
            -82, 83, -11, 7, 8, -9, -78, 83, -14, 15, 0, -11, 5, -7, -70};

    private static int bindCount = 17;
    private static final String logTag = SettingItem.class.getSimpleName();

    protected SettingItem(String s, IntPair destination, int i) {
        super(s, destination, i);
    }

    @Override
    protected String createKey(IntPair entry) {
        return entry.asString();
    }

    @Override
    protected CharSequence createTitle(IntPair entry, Context context) {
        return entry.asString();
    }

    @Override
    protected void bindData(IntPair entry, Context context, ViewHolder holderView) {
        SettingEntry setting = SettingsRegistry.getInstance().getSetting(entry.getFirst()).getSetting(entry.getSecond());
        MessageFormatter formatter = SettingTabs.createFor(entry);
        // If there is no formatter for this pair, neither text view is set.
        if (formatter != null) {
            TextView textView = (TextView) holderView.findView(R.id.li_setting_title_textview);
            if (textView != null) {
                int messageId = formatter.getMessageId();
                // A message id of -1 means there is no title string: the title is cleared and a
                // fixed message is logged under the class's simple name.
                if (messageId != -1) {
                    textView.setText(messageId);
                } else {
                    textView.setText("");
                    KMSLog.log(logTag, decodeString(encodedData[34], encodedData[34], encodedData[34]).intern());
                }
            }
            TextView valueView = (TextView) holderView.findView(R.id.li_setting_value_textview);
            if (valueView != null)
                valueView.setText(formatter.format(context, setting.value));
        }

    }

    @Override
    public ListItem.ItemAction getLongClickAction() {
        return null;
    }

    /**
     * T is unchecked and chosen by the caller, so a wrong T fails only where the value is cast, as
     * the checkbox classes do with Boolean.
     */
    protected <T> SettingEntry<T> getSelectedBackgroundColorRes() {
        return getSettings().getSetting(((IntPair) getData()).getSecond());
    }

    protected <T extends SettingsRegistry.BaseSettings> T getSettings() {
        return (T) SettingsRegistry.getInstance().getSetting(((IntPair) getData()).getFirst());
    }

    /**
     * The value is stored and saved first, then onDataChanged runs, then the optional adapter
     * refresh, so a rebind caused here comes after the write. A null adapter skips the refresh.
     */
    protected <T> void setValue(ListItemAdapter<?> adapter, T value) {
        SettingsRegistry.BaseSettings settings = getSettings();
        settings.setValue(((IntPair) getData()).getSecond(), value);
        settings.saveAll();
        onDataChanged();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // Builds the string as a running sum: the first byte comes from the value seed and each
        // later byte adds the next table entry, truncated to 8 bits.
        int value = valueSeed * 2 + 78;
        int index = 0;
        int tableIndex = indexSeed * 2 + 4;
        int length = lengthSeed * 2 + 36;
        byte[] table = encodedData;
        byte[] bb = new byte[length];
        if (table == null) {
            value = length + tableIndex;
            tableIndex++;
        }
        while (true) {
            int pos = index;
            index++;
            bb[pos] = (byte) value;
            if (index == length) {
                return new String(bb, 0);
            }
            value += table[tableIndex];
            tableIndex++;
        }
    }
}
