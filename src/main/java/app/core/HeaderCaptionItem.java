/*
 * Header row with main and sub text, plus a caption shown in the alert text view while the caption
 * flag is on.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;

public class HeaderCaptionItem extends ClickableItem {

    private String captionText;
    private boolean alertVisible;

    public HeaderCaptionItem(String mainText, String subText, String caption, boolean alertVisible) {
        this(mainText, subText, caption, alertVisible, true);
    }

    public HeaderCaptionItem(String mainText, String subText, String caption, boolean alertVisible, boolean showIcon) {
        super(mainText, subText, showIcon);

        this.captionText = caption;
        this.alertVisible = alertVisible;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener,
            Object itemTag) {
        // Inflated with a null root, so no parent supplies layout params, and a new view is built
        // on every call.
        view = inflater.inflate(R.layout.kts_settings_detail_header_caption, null);
        view.setTag(itemTag);

        // Only the text helpers are used, not applyState, so this row gets no click listener or
        // enabled styling from ClickableItem.
        findMainText(view);
        findSubText(view);

        TextView alertTextView = (TextView) view.findViewById(R.id.alertText);
        if (alertVisible) {
            alertTextView.setVisibility(View.VISIBLE);
            alertTextView.setText(captionText);
        } else {
            alertTextView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The value is only stored; it takes effect the next time createView runs, because no built
     * view is kept.
     */
    public void setCaptionAlertVisible(boolean visible) {
        this.alertVisible = visible;
    }

    public boolean isCaptionAlertVisible() {
        return this.alertVisible;
    }
}
