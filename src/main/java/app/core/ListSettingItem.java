package app.core;

import android.content.Context;

/**
 * Shows a setting whose value is an index into a string array resource; its row opens a dropdown.
 */
public final class ListSettingItem extends MessageFormatter<Integer> {
    private final int arrayId;

    private ListSettingItem(int messageId, int arrayId, int formatId) {
        super(messageId, formatId);
        this.arrayId = arrayId;
    }

    /** The array entry is shown as it is. */
    public static ListSettingItem createDefault(int messageId, int arrayId) {
        return new ListSettingItem(messageId, arrayId, -1);
    }

    /** The array entry is shown inside the format string formatId. */
    public static ListSettingItem create(int messageId, int arrayId, int formatId) {
        return new ListSettingItem(messageId, arrayId, formatId);
    }

    @Override
    protected CharSequence buildText(Context context, Integer item) {
        CharSequence[] entries = context.getResources().getTextArray(arrayId);
        return item != null && item >= 0 && item < entries.length ? entries[item] : null;
    }

    @Override
    public BaseCheckableItem<IntPair> query(int first, int second) {
        return new DropdownSettingItem(IntPair.of(first, second));
    }
}
