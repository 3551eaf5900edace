/*
 * Adapter that shows parallel arrays of titles and subtitles, one row per index, in
 * TwoLineCheckedItem views. The arrays come from resources or are passed in directly, and they
 * must be the same length. getView reuses or inflates the row layout, and finds the item either as
 * the root view or by id. It hides the subtitle line when the subtitle is null. getItem pairs the
 * title and subtitle at a position.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrarex.kit.ui.widget.TwoLineCheckedItem;

public class TwoLineAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    private CharSequence[] titles;
    private CharSequence[] subtitles;
    private int layoutId;
    /**
     * 0 means the inflated root itself is the TwoLineCheckedItem; any other value is the id of a
     * child view.
     */
    private int textViewId;

    public TwoLineAdapter(Context context, int titlesId, int subtitlesId, int layoutId) {
        this(context, context.getResources().getTextArray(titlesId), context.getResources().getTextArray(subtitlesId), layoutId);
    }

    public TwoLineAdapter(Context context, CharSequence[] titles, CharSequence[] subtitles, int layoutId) {
        this(context, titles, subtitles, layoutId, 0);
    }

    public TwoLineAdapter(Context context, CharSequence[] titles, CharSequence[] subtitles, int layoutId, int textViewId) {
        inflater = LayoutInflater.from(context);

        // Every row indexes both arrays, so unequal lengths are rejected up front.
        if (titles.length != subtitles.length) {
            throw new IllegalArgumentException(decodeString(encodedData[34], -encodedData[53], encodedData[0]).intern());
        }

        this.titles = titles;
        this.subtitles = subtitles;
        this.layoutId = layoutId;
        this.textViewId = textViewId;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return getPair(position);
    }

    public Pair2<CharSequence, CharSequence> getPair(int position) {
        return Pair2.of(titles[position], subtitles[position]);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the parent's layout params apply but the list itself adds
            // the row.
            convertView = inflater.inflate(layoutId, parent, false);
        }

        TwoLineCheckedItem item;
        try {
            if (textViewId == 0) {
                item = (TwoLineCheckedItem) convertView;
            } else {
                item = (TwoLineCheckedItem) convertView.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            byte tagIndex = encodedData[9];
            Log.e(decodeString(tagIndex, tagIndex | 0x34, encodedData[9]).intern(),
                    decodeString(encodedData[15], encodedData[117], mask & 0x3ab).intern());
            throw new IllegalStateException(decodeString(encodedData[9], encodedData[9], encodedData[19]).intern(), e);
        }

        item.setTitle(titles[position]);
        // Visibility is set on every bind, because a recycled row may still show the state of
        // another position.
        item.setSubtitleVisibility(subtitles[position] == null ? View.GONE : View.VISIBLE);
        item.setSubtitle(subtitles[position]);
        return item;
    }

    private static final byte[] encodedData = {109, 31, 28, 9, 24, 8, -83, 79, 10, 0, 3, -82, 85, 4, -3, 2, -2, 15, -87, 67, -63, 84, -11, 16, -2, 8, -1, -13, 4, -67, 43, -3, -34, 72, 11, 5, -80, 67, -63, 54, 37, -6, -33, 31, 7, -7, -32, 39, -1, 0, 10, -4, 1, -25, 45, -13, 10, -9, 13, -6, -5, 16, -22, 4, -59, 67, 15, -8, -66, 85, 4, -17, 20, -9, 13, -6, -5, 16, -22, 4, -59, 78, -5, 11, -5, 15, -10, 13, -81, 79, 10, 0, 3, -82, 79, -10, 21, -15, 7, 36, -17, 20, -9, 13, -6, -5, 16, -48, 37, -1, 17, 6, -13, 15, -80, 84, -11, 14, 6, -10, 11, -11, 16, -81, 86, -10, -1, -67, 84, -11, 16, -2, 8, -1, -13, 4, -67, 43, -3, -34, 86, -3, -77, 68, 5, -67, 67, -63, 54, 37, -6, -33, 31, 7, -7, -32, 39, -1, 0, 10, -4, 1, -25, 45, -13, 10, 36, -17, 20, -9, 13, -6, -5, 16, -48, 37, -1, 17, 6, -13, 15};

    private static int mask = 246;

    // Rebuilds an obfuscated string from the deltas stored in encodedData.
    private static String decodeString(int seed, int lengthKey, int offsetKey) {
        // Table reads start at index 166 - offsetKey, and the output length is 68 - lengthKey.
        // Each byte after the first adds the next delta and subtracts 2, and chars are built with
        // a zero high byte.
        int position = 166 - offsetKey;
        int length = 68 - lengthKey;
        int written = -1;
        byte[] encoded = encodedData;
        int value = seed * 3 + 83;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (encoded == null) {
            position++;
            value = last + value - 2;
        }
        while (true) {
            written++;
            decoded[written] = (byte) value;
            if (written == last) {
                return new String(decoded, 0);
            }
            byte delta = encoded[position];
            position++;
            value = value + delta - 2;
        }
    }
}
