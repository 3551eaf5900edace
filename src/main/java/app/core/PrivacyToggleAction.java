package app.core;

import android.content.Context;

/**
 * A row click goes to the same switchMode() as the switch, so both paths follow one rule.
 */
class PrivacyToggleAction implements ListItem.ItemAction {
  final PrivacySwitchItem owner;


  PrivacyToggleAction(PrivacySwitchItem owner) {
    this.owner = owner;
  }

  @Override
  public void perform(Context context, ListItemAdapter<?> listItemAdapter) {
    owner.switchMode();
  }
}
