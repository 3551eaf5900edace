/*
 * Hides the wizard's progress indicator and opens the purchase flow: the default flow when the
 * stored setting value is empty, otherwise the result-returning flow for the given activity with
 * request code 18.
 */
package app.core;

import android.app.Activity;

class WizardAdvanceTask
  implements Runnable
{
  final Activity activity;
  final PremiumWizardFragment wizard;
  
  WizardAdvanceTask(PremiumWizardFragment wizard, Activity activity)
  {
    this.wizard = wizard;
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.wizard.progressIndicator.setVisible(false);
    if (SettingsRegistry.getSenarySettings().getValue().isEmpty())
    {
      this.wizard.purchaseFlow.openDefault();
      return;
    }
    this.wizard.purchaseFlow.openForResult(this.activity, 18);
  }
}
