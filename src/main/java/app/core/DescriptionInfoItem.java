/*
 * Builds a header row that shows an icon and a text, both taken from resource ids, and makes links
 * inside the text clickable.
 */
package app.core;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;

public class DescriptionInfoItem extends SettingsItem {

    private final int iconRes;
    private final int textRes;

    public DescriptionInfoItem(final int iconRes, final int textRes) {
        super(false);
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    @Override
    public View createView(final LayoutInflater inflater, final View view, final ViewGroup parent,
            final ItemListener eventListener, final Object itemTag) {
        // The recycled view parameter is ignored; every call inflates a new view.
        final View descriptionView = inflater.inflate(R.layout.kts_settings_description_info, parent, false);
        descriptionView.setTag(itemTag);
        final ImageView headerIcon = (ImageView) descriptionView.findViewById(R.id.header_icon);
        headerIcon.setImageResource(iconRes);
        final TextView headerText = (TextView) descriptionView.findViewById(R.id.header_text);
        headerText.setText(textRes);
        // LinkMovementMethod lets a tap on a link span in the resource text open it. Without it,
        // links would be drawn but would not respond.
        headerText.setMovementMethod(new LinkMovementMethod());
        return descriptionView;
    }
}
