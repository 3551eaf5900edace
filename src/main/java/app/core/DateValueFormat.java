/*
 * Formats Long times as a time-of-day string through DateUtils and turns a lower and upper bound
 * into a dropdown setting item.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.TimeZone;

public final class DateValueFormat extends MessageFormatter<Long> {

    private DateValueFormat(int idx, int step) {
        super(idx, step);
    }

    public static DateValueFormat create(int idx, int step) {
        return new DateValueFormat(idx, step);
    }

    @Override
    public CharSequence buildText(Context context, Long item) {
        // The default zone's offset at that instant is subtracted first, because formatDateTime
        // shifts the value to local time itself.
        long offset = TimeZone.getDefault().getOffset(item);
        item -= offset;
        return DateUtils.formatDateTime(context, item, DateUtils.FORMAT_SHOW_TIME);
    }

    @Override
    public BaseCheckableItem<IntPair> query(int lower, int upper) {
        return new DropdownSettingItem(IntPair.of(lower, upper));
    }
}
