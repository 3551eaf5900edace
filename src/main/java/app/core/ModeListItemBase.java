/*
 * Base for list items that render a title and an optional subtitle into a two-line checked row;
 * subclasses supply the rest of the ListItem behaviour.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kit.ui.widget.TwoLineCheckedItem;
import com.evvania.hero.R;

public abstract class ModeListItemBase implements ListItem {
	private String title;
	private String subtitle;

	protected ModeListItemBase(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	public View bind(Context context, View view) {
		// Ignores the view passed in and inflates a fresh row, so every bind creates a new view
		// rather than reusing one.
		return inflate(context, null);
	}

	@Override
	public View inflate(Context context, ViewGroup parent) {
		TwoLineCheckedItem result = (TwoLineCheckedItem) LayoutInflater.from(context).inflate(R.layout.kl_select_dialog_item_with_subtitle, parent, false);
		result.setTitle(this.title);
		// A null or empty subtitle is skipped, leaving whatever subtitle the layout defines.
		if (!TextUtils.isEmpty(this.subtitle)) {
			result.setSubtitle(this.subtitle);
		}

		return result;
	}

	@Override
	public ListItem.ItemAction getLongClickAction() {
		// Returning null means these items offer no long-click action.
		return null;
	}
}
