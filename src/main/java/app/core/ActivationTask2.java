/*
 * Runs an activation request on a background thread, then reports to the owning controller on the
 * main thread. The service is built from the owner's context in the constructor, so that context
 * must be set first.
 */
package app.core;

import android.os.AsyncTask;

class ActivationTask2 extends AsyncTask<Void, Void, Void> {
  final LicenseController2 owner;
  
  ActivationService service;
  
  ActivationTask2(LicenseController2 controller) {
    this.owner = controller;
    this.service = new ActivationService(this.owner.context);
  }
  
  @Override
  protected Void doInBackground(Void... params) {
    return runInBackground(params);
  }
  
  @Override
  protected void onPostExecute(Void result) {
    publishResult(result);
  }
  
  protected Void runInBackground(Void... params) {
    this.service.requestActivation(this.owner.context);
    return null;
  }
  
  protected void publishResult(Void result) {
    super.onPostExecute(result);
    // Status 13 is sent, with a state that wraps this task's service, only after the background
    // request has returned.
    this.owner.onStateReceived(13, new LicenseState(true, 0, null, this.service, true));
  }
}
