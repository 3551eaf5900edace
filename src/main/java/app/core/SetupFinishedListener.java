/*
 * Passes the billing helper's setup result to the controller, together with the holder and
 * callback captured at construction. This lets the controller continue its billing flow once setup
 * completes, whether setup succeeded or failed.
 */
package app.core;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
  final LicenseController2 owner;
  
  final HelperHolder holder;
  
  final ResultCallback3 billingHandler;
  
  SetupFinishedListener(LicenseController2 controller, HelperHolder holder, ResultCallback3 billingHandler) {
    this.owner = controller;
    this.holder = holder;
    this.billingHandler = billingHandler;
  }
  
  @Override
  public void onIabSetupFinished(IabResult result) {
    LicenseController2.access$3100(this.owner, this.holder, this.billingHandler, result);
  }
}
