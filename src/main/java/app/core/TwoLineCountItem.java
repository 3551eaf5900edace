/*
 * Abstract checkable list item backed by an Integer count and drawn with a two-line layout that
 * has title, subtitle and count views. The constructor hands the tag, boxed count and layout id to
 * the base class and keeps the two texts for binding. The key and title that the base class
 * requests are empty strings, and a long click has no action.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrarex.kit.ui.widget.TwoLineCheckedItem;
import com.evvania.hero.R;

public abstract class TwoLineCountItem extends BaseCheckableItem<Integer> {
    private final CharSequence subtitle;
    private final CharSequence title2;

    @Override
    public ListItem.ItemAction getLongClickAction() {
        return null;
    }

    /**
     * text is kept in title2 and shown as the title, and text2 is kept in subtitle.
     */
    public TwoLineCountItem(CharSequence text, CharSequence text2, int count, String tag) {
        super(tag, Integer.valueOf(count), R.layout.kl_brand_select_dialog_item_with_subtitle_and_count);
        this.title2 = text;
        this.subtitle = text2;
    }

    @Override
    protected String createKey(Integer count) {
        return "";
    }

    @Override
    protected CharSequence createTitle(Integer count, Context context) {
        return "";
    }

    @Override
    protected void bindData(Integer count, Context context, ViewHolder viewHolder) {
        TwoLineCheckedItem iv = (TwoLineCheckedItem) viewHolder.getRoot();
        iv.setTitle(this.title2);
        if (TextUtils.isEmpty(this.subtitle)) {
            // 8 is View.GONE, so a null or empty subtitle takes no space in the row.
            iv.setSubtitleVisibility(8);
        } else {
            iv.setSubtitle(this.subtitle);
        }
        TextView textView = (TextView) iv.getCountView();
        // The count is written only if the layout provides a count view.
        if (textView != null) {
            textView.setText(String.valueOf(count));
        }
    }
}
