/*
 * Non-interactive information row with an icon resource, main text and sub text, built again from
 * its fields on every createView.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;

public class InfoItem extends SettingsItem {
    protected int iconRes;
    protected String mainText;
    protected CharSequence subText;

    public InfoItem(int iconRes, String mainText, CharSequence subText) {
        super(true);

        this.iconRes = iconRes;
        this.mainText = mainText;
        this.subText = subText;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener,
            Object itemTag) {
        // A new view is inflated each time and any recycled one is dropped, so subclasses such as
        // AlertButtonsItem always get a fresh view to decorate.
        view = inflater.inflate(R.layout.kts_settings_detail_info, parent, false);
        view.setTag(itemTag);

        ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
        iconImageView.setImageResource(iconRes);

        TextView mainTextView = (TextView) view.findViewById(R.id.mainText);
        mainTextView.setText(mainText);

        TextView subTextView = (TextView) view.findViewById(R.id.subText);
        // subText is a CharSequence, so styled spans passed in are kept when it is displayed.
        subTextView.setText(subText);

        return view;
    }

}
