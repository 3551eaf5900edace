/*
 * A dialog row showing how many contacts are hidden. create() reads the count from PPItemsStorage,
 * and a click publishes an open-hidden-contacts UI event. A ContactsChanged event replaces the
 * shown count with the count the event carries.
 */
package app.core;

import android.content.res.Resources;

import com.evvania.hero.R;
import com.evvania.privacyprotection.PPItemsStorage;

final class HiddenContactsItem extends TwoLineCountItem
    implements PrivacyItem {
  HiddenContactsItem(CharSequence title, CharSequence subtitle, int content) {
    super(title, subtitle, content, HiddenContactsItem.class.getSimpleName());
  }

  protected static HiddenContactsItem create() {
    Resources resources = AppContext.getApplication().getResources();
    int contacts = PPItemsStorage.getInstance().itemsInStorage();
    String title = resources.getString(R.string.kis_privacyprotection_hidden_contacts);
    // No subtitle is given, and the stored item count goes in as the row's content value.
    return new HiddenContactsItem(title, null, contacts);
  }

  @Override
  public ListItem.ItemAction getClickAction() {
    return new OpenHiddenContactsAction(this);
  }

  @Override
  public void handle(PrivacyProtectionEvent event) {
    // Only ContactsChanged updates the row; every other event type leaves the count as it is.
    switch (event.getEventType()) {
      case ContactsChanged:
        this.setData(event.getContactCount());
    }

  }
}
