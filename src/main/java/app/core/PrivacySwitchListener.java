/*
 * Listener on the privacy switch: it reverts each user toggle with setChecked(!isChecked) and
 * hands the decision to owner.switchMode(). The shown position therefore changes only when the
 * item's state changes.
 */
package app.core;

import android.widget.CompoundButton;

class PrivacySwitchListener implements CompoundButton.OnCheckedChangeListener {
  final PrivacySwitchItem owner;


  PrivacySwitchListener(PrivacySwitchItem owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    buttonView.setChecked(!isChecked);
    owner.switchMode();
  }
}
