/*
 * Wizard step that lists the agreements to accept, loading them on a background thread behind a
 * progress dialog and enabling continue only once they arrive. createView stores the list view and
 * button that AgreementResultRunnable later fills in, then starts the load. The worker thread
 * reports back through notifyLoadFinished, and the result is applied on the UI thread. Continue
 * runs acceptAgreements, which starts the work for the current mode and opens page 2.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrarex.kts.gui.wizard.steps.AbstractWizardStep;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;

public class AgreementWizardStep
  extends AbstractWizardStep
{
  AgreementListView agreementsView;
  final ArrayList<AgreementListView.Agreement> agreements = new ArrayList<>();
  Button continueButton;
  
  /**
   * Static bridge that lets AgreementLoaderThread reach the private onLoadFinished.
   */
  static void notifyLoadFinished(AgreementWizardStep step, ProgressDialog dialog, Exception error, String url)
  {
    step.onLoadFinished(dialog, error, url);
  }
  
  public AgreementWizardStep(LayoutInflater inflater, Fragment fragment)
  {
    super(inflater, fragment);
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    return null;
  }
  
  @Override
  public boolean isStepComplete(int first, int second)
  {
    return false;
  }
  
  @Override
  public View createView(int position)
  {
    View view = inflater.inflate(com.evvania.hero.R.layout.wizard_agreement_kts, null);
    this.agreementsView = ((AgreementListView)view.findViewById(com.evvania.hero.R.id.agreements));
    this.continueButton = ((Button)view.findViewById(com.evvania.hero.R.id.continueBtn));
    // Stays disabled until a successful load enables it.
    this.continueButton.setEnabled(false);
    this.continueButton.setOnClickListener(new ContinueClickListener(this));
    loadAgreements();
    return view;
  }
  
  @Override
  public boolean isEnabled()
  {
    closeWizard();
    return true;
  }
  
  final void acceptAgreements()
  {
    // Mode 1 runs the license check, mode 2 starts the data source, other modes do neither; page 2
    // opens in every case.
    switch (SettingsRegistry.getUndenarySettings().getMode())
    {
    case 1: 
      AppContext.getLicenseChecker().check();
      break;
    case 2: 
      AppContext.getDataSource().start();
      break;
    default: 
      break;
    }
    openPage(2);
  }
  
  private void loadAgreements()
  {
    if (!KMSApplication.isNetworkAvailable())
    {
      // Without a network, dialog 0 is shown and no thread is started.
      showStepDialog(0);
      return;
    }
    new AgreementLoaderThread(this, ProgressDialog.show(context, "", context.getString(com.evvania.hero.R.string.str_agreements_loading))).start();
  }
  
  /**
   * Called from the worker thread. If the fragment has lost its activity, the result is dropped
   * after the dialog is dismissed; otherwise it is posted to the UI thread.
   */
  private void onLoadFinished(ProgressDialog dialog, Exception error, String url)
  {
    dialog.dismiss();
    Activity activity = fragment.getActivity();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(new AgreementResultRunnable(this, error, url));
  }
}
