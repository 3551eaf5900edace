/*
 * Check box settings row. It reuses or inflates the check box layout, styles the row with the
 * inherited applyState, then binds the CheckBox to the checked value, the enabled flag and the
 * item listener.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evvania.hero.R;

public class CheckBoxItem extends CheckableSetting {

    @Override
    public CompoundButton findCompoundButton(View checkView) {
        return findCheckBox(checkView);
    }

    public CheckBoxItem(String mainText, String subText, boolean checked) {
        super(mainText, subText, checked);
    }

    public CheckBoxItem(String mainText, String subText, boolean checked, Condition2 stateProvider) {
        super(mainText, subText, checked, stateProvider);
    }

    public CheckBox findCheckBox(View checkView) {
        return (CheckBox) checkView.findViewById(R.id.CheckBox01);
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener,
            Object itemTag) {
        view = inflateOrReuse(inflater, view, R.layout.kts_settings_detail_checkbox, R.id.settingsCheckboxView);
        view.setTag(itemTag);

        // Both the row and its CheckBox carry itemTag, so whichever of them reaches the listener
        // carries the same tag.
        findCheckBox(view).setTag(itemTag);
        applyState(inflater.getContext(), view, itemListener);

        CheckBox checkBox = findCheckBox(view);
        // The listener is attached before setChecked. Restoring a recycled box to isChecked2() can
        // therefore itself fire onCheckedChanged on itemListener when the old state differs.
        checkBox.setOnCheckedChangeListener(itemListener);
        checkBox.setChecked(isChecked2());
        checkBox.setEnabled(isEnabled());

        return view;
    }

}
