/*
 * Click action for the hidden-contacts row: perform() publishes an
 * OpenPrivacyProtectionHiddenContacts event on the app event bus and leaves the rest to its
 * listeners.
 */
package app.core;

import android.content.Context;

import com.evvania.UiEventType;

class OpenHiddenContactsAction implements ListItem.ItemAction {
  final HiddenContactsItem owner;


  OpenHiddenContactsAction(HiddenContactsItem owner) {
    this.owner = owner;
  }

  @Override
  public void perform(Context context, ListItemAdapter<?> listItemAdapter) {
    AppContext.getEventBus().publish(UiEventType.OpenPrivacyProtectionHiddenContacts.newEvent());
  }
}
