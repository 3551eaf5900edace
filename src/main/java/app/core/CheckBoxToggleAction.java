/*
 * Row-click action for a checkbox setting. It inverts the stored Boolean and passes the adapter,
 * so the list redraws with the new state.
 */
package app.core;

import android.content.Context;

class CheckBoxToggleAction implements ListItem.ItemAction {
    final CheckBoxSettingItem owner;

    CheckBoxToggleAction(CheckBoxSettingItem parent) {
        this.owner = parent;
    }

    @Override
    public void perform(Context context, ListItemAdapter<?> adapter) {
        boolean isSelectedBackground = (Boolean) owner.getSelectedBackgroundColorRes().value;
        owner.setValue(adapter, !isSelectedBackground);
    }
}
