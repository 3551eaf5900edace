/*
 * Toggles a checkbox setting when its box is tapped. It writes the inverted stored value and then
 * sets the box to match.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final CheckBoxSettingItem owner;
    final CheckBox checkBox;

    CheckBoxClickListener(CheckBoxSettingItem item, CheckBox checkBoxArg) {
        this.owner = item;
        this.checkBox = checkBoxArg;
    }


    @Override
    public void onClick(View view) {
        final boolean checked = (Boolean) owner.getSelectedBackgroundColorRes().value;
        // No adapter is passed, so the list is not redrawn, and the box is set directly on the
        // next line instead.
        owner.setValue(null, !checked);
        this.checkBox.setChecked(!checked);
    }
}
