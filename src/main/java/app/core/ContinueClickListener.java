/*
 * Handles taps on the continue button, disabling it before calling acceptAgreements so a second
 * tap cannot start the acceptance twice.
 */
package app.core;

import android.view.View;

class ContinueClickListener
  implements View.OnClickListener
{
  final AgreementWizardStep step;
  
  ContinueClickListener(AgreementWizardStep step)
  {
    this.step = step;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case com.evvania.hero.R.id.continueBtn: 
      view.setEnabled(false);
      this.step.acceptAgreements();
      break;
    default: 
      break;
    }
  }
}
