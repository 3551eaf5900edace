/*
 * Click action for the mode row. It ignores its arguments and owner and only publishes
 * OpenAntispamSettings on the app event bus.
 */
package app.core;

import android.content.Context;

import com.evvania.UiEventType;

class ModeClickAction implements ListItem.ItemAction {
    final AntispamSettingsDialog.ModeItem owner;

    ModeClickAction(AntispamSettingsDialog.ModeItem owner) {
        this.owner = owner;
    }

    @Override
    public void perform(Context context, ListItemAdapter<?> listItemAdapter) {
        AppContext.getEventBus().publish(UiEventType.OpenAntispamSettings.newEvent());
    }
}
