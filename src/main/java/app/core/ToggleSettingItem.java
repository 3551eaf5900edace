package app.core;

import android.content.Context;

/**
 * Shows an on/off setting as a check box row under a fixed subtitle.
 */
public final class ToggleSettingItem extends MessageFormatter<Boolean> {

    private ToggleSettingItem(int messageId, int formatId) {
        super(messageId, formatId);
    }

    @SuppressWarnings("unchecked")
    public static <T> MessageFormatter<T> create(int messageId, int subtitleId) {
        return (MessageFormatter<T>) new ToggleSettingItem(messageId, subtitleId);
    }

    /** No value text: the row shows the subtitle alone. */
    @Override
    protected CharSequence buildText(Context context, Boolean item) {
        return null;
    }

    @Override
    public BaseCheckableItem<IntPair> query(int first, int second) {
        return new CheckBoxSettingItem(IntPair.of(first, second));
    }
}
