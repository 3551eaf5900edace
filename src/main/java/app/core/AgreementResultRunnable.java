/*
 * Runs on the UI thread after a load attempt, and either shows the agreements list and enables
 * continue, or opens an error dialog.
 */
package app.core;

import java.io.IOException;

class AgreementResultRunnable
  implements Runnable
{
  final Exception error;
  final AgreementWizardStep step;
  final String url;
  
  AgreementResultRunnable(AgreementWizardStep step, Exception error, String url)
  {
    this.step = step;
    this.error = error;
    this.url = url;
  }
  
  @Override
  public void run()
  {
    if (this.error == null)
    {
      // Appends to the step's list without clearing it, so each successful run adds another
      // privacy-statement entry; its accepted flag comes from the stored license state.
      this.step.agreements.add(new AgreementListView.Agreement(this.step.context.getString(com.evvania.hero.R.string.str_agreements_privacy_statement), this.url, BaseAgreementStep.isLicenseAccepted(), false));
      this.step.agreementsView.setAgreements(this.step.agreements);
      this.step.continueButton.setEnabled(true);
      return;
    }
    // Dialog 1 for an IOException, 0 for anything else, which is the same id 0 that loadAgreements
    // shows when there is no network.
    this.step.showStepDialog(this.error instanceof IOException ? 1 : 0);
  }
}
