/*
 * Enables the given view, the continue button of AgreementUpdatedStep, exactly while the EULA
 * checkbox is checked.
 */
package app.core;

import android.widget.CompoundButton;
import android.widget.TextView;

class EulaCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AgreementUpdatedStep step;
  final TextView view;
  
  EulaCheckListener(AgreementUpdatedStep step, TextView view)
  {
    this.step = step;
    this.view = view;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    this.view.setEnabled(checked);
  }
}
