/*
 * Click action for a settings tab row that publishes a SettingClicked UI event with the row's tab
 * data on the event bus. The context and adapter are not used.
 */
package app.core;

import android.content.Context;

import com.evvania.UiEventType;

class SettingTabClickListener implements ListItem.ItemAction {
    final SettingTabListItem tab;

    SettingTabClickListener(SettingTabListItem settingTabListItem) {
        this.tab = settingTabListItem;
    }

    @Override
    public void perform(Context context, ListItemAdapter<?> listItemAdapter) {
        AppContext.getEventBus().publish(UiEventType.SettingClicked.newEvent(this.tab.getData()));
    }
}
