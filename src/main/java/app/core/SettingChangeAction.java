package app.core;

import android.content.Context;

import com.evvania.UiEventType;

/**
 * Click action that does not change the setting itself. It publishes a SettingChangeRequested
 * event on the app event bus, carrying the item's IntPair data.
 */
class SettingChangeAction implements ListItem.ItemAction {
    final SettingItemBase item;

    SettingChangeAction(SettingItemBase item) {
        this.item = item;
    }

    @Override
    public void perform(Context context, ListItemAdapter<?> adapter) {
        AppContext.getEventBus().publish(UiEventType.SettingChangeRequested.newEvent(this.item.getData()));
    }
}
