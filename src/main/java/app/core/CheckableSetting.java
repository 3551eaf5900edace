package app.core;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A settings row with a two-state button; the model keeps the checked state, which the list sets
 * on the row's button each time it binds it.
 */
public abstract class CheckableSetting extends ClickableItem {
    private boolean checked;

    public CheckableSetting(String mainText, String subText, boolean checked) {
        super(mainText, subText);
        this.checked = checked;
    }

    public CheckableSetting(String mainText, String subText, boolean checked, Condition2 stateProvider) {
        super(mainText, subText, stateProvider);
        this.checked = checked;
    }

    /** The row's two-state button. */
    public abstract CompoundButton findCompoundButton(View row);

    public boolean isChecked2() {
        return checked;
    }

    public void setChecked2(boolean checked) {
        this.checked = checked;
    }

    /** Sets the row's button; its change listener then updates the model. */
    public void applyChecked(View row, boolean checked) {
        findCompoundButton(row).setChecked(checked);
    }

    public boolean readCheckedState(View row) {
        return findCompoundButton(row).isChecked();
    }
}
