/*
 * Clickable row with an extra auxiliary text view, drawn on its own layout through the inherited
 * applyState. The aux text is set at construction and can be changed later.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;

public class ClickableWithTextItem extends ClickableItem {
    protected String auxText;

    public ClickableWithTextItem(String mainText, String subText, String auxText) {
        this(mainText, subText, auxText, null);
    }

    public ClickableWithTextItem(String mainText, String subText, String auxText,
            Condition2 stateProvider) {
        super(mainText, subText, stateProvider);
        this.auxText = auxText;
    }

    /**
     * Updates the stored text and, when a view is given, writes it straight into that view's
     * auxText without rebuilding the row.
     */
    public void setAuxText(View view, String auxText) {
        this.auxText = auxText;
        if (view != null) {
            TextView auxTextView = findAuxText(view);
            auxTextView.setText(auxText);
        }
    }

    @Override
    public void bindTexts(View view, String mainText, String subText) {
        // The subText argument goes into auxText, and the parent receives null in its place.
        super.bindTexts(view, mainText, null);
        setAuxText(view, subText);
    }

    public static TextView findAuxText(View view) {
        return (TextView) view.findViewById(R.id.auxText);
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener,
            Object itemTag) {
        view = inflateOrReuse(inflater, view, R.layout.kts_settings_detail_clickitem_with_text,
                R.id.settingsClickableWithTextView);
        view.setTag(itemTag);

        findAuxText(view).setTag(itemTag);
        applyState(inflater.getContext(), view, itemListener);

        TextView auxTextView = findAuxText(view);
        auxTextView.setText(auxText);
        // Enabled and visible are forced on every bind, so a recycled view shows the aux text even
        // if the layout or an earlier use hid or disabled it.
        auxTextView.setEnabled(true);
        auxTextView.setVisibility(View.VISIBLE);

        return view;
    }
}
