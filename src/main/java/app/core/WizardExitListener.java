/*
 * Dialog click handler that first lets the wizard's current step react to closing, through the
 * step callbacks WizardStepFragment registers, and then finishes the wizard activity.
 */
package app.core;

import android.content.DialogInterface;

import com.dorrarex.kts.gui.wizard.WizardActivity;

public class WizardExitListener
  implements DialogInterface.OnClickListener
{
  final WizardActivity activity;

  public WizardExitListener(WizardActivity paramWizardActivity)
  {
    this.activity = paramWizardActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (WizardActivity.getStepCallbacks(this.activity) != null)
      WizardActivity.getStepCallbacks(this.activity).onWizardClose();
    this.activity.finish();
  }
}
