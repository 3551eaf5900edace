/*
 * Continues a purchase after a consumption finishes. On success it launches a purchase of the
 * stored purchase's SKU against the saved inventory. On failure it passes the owner and billing
 * helper to the controller with code 3.
 */
package app.core;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

class ConsumeListener implements IabHelper.OnConsumeFinishedListener {
  final LicenseController2.InventoryListener listener;
  
  final Inventory inventory;
  
  final Purchase purchase;
  
  ConsumeListener(LicenseController2.InventoryListener listener, Inventory inventory, Purchase purchase) {
    this.listener = listener;
    this.inventory = inventory;
    this.purchase = purchase;
  }
  
  @Override
  public void onConsumeFinished(Purchase consumed, IabResult result) {
    if (result.isSuccess()) {
      // The SKU comes from the purchase captured at construction, not from the consumed argument.
      this.listener.launchPurchase(this.inventory, this.purchase.getSku());
      return;
    } 
    LicenseController2.access$3200(this.listener.owner, this.listener.billingHelper, 3);
  }
}
