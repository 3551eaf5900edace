/*
 * Renders a plain text caption row and reuses a recycled view when its id shows it came from the
 * caption layout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;

public class CaptionItem extends SettingsItem {

    protected CharSequence text;

    public CaptionItem(CharSequence text) {
        super(false);

        this.text = text;
    }

    /**
     * Builds a caption whose text is empty.
     */
    public CaptionItem() {
        this("");
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener,
            Object itemTag) {
        TextView captionView;
        // Any other recycled view, for example one from a different row type, is dropped and the
        // caption layout is inflated instead.
        if (view == null || view.getId() != R.id.settingsCaptionView) {
            view = inflater.inflate(R.layout.kts_settings_detail_caption, parent, false);
            captionView = (TextView) view;
        } else {
            captionView = (TextView) view;
        }
        captionView.setTag(itemTag);
        captionView.setText(text);
        return view;
    }

}
