/*
 * Runnable that calls initialize() on the KMSApplication singleton; finishWizard in WizardFragment
 * runs it on a new thread.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

class BackgroundInitTask
  implements Runnable
{
  final WizardFragment wizard;

  BackgroundInitTask(WizardFragment paramWizardFragment)
  {
    this.wizard = paramWizardFragment;
  }

  @Override
  public void run()
  {
    KMSApplication.getInstance().initialize();
  }
}
