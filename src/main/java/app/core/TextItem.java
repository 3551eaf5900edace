/*
 * Read-only settings row, created disabled, that inflates a fresh layout on each bind and sets its
 * text. No tag or listener is attached.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;

public class TextItem extends SettingsItem {
    private CharSequence text;

    public TextItem(CharSequence text) {
        super(false);

        this.text = text;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener,
                           Object o) {
        View root = layoutInflater.inflate(R.layout.item_settings_text, viewGroup, false);

        // The cast requires item_settings_text to have a TextView as its root.
        TextView tv = (TextView) root;
        tv.setText(text);

        return root;
    }
}
