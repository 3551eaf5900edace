package app.core;

import android.os.Handler;

class PurchaseTask extends LicenseBase {
  final LicenseController2 owner;
  
  final Handler handler;
  
  final String key;
  
  PurchaseTask(LicenseController2 controller, Handler handler, String key) {
    this.owner = controller;
    this.handler = handler;
    this.key = key;
  }
  
  @Override
  public void start() {
    // The handler is installed before access$3000 so that results go to it. lastResult is then
    // cleared so a result is never handled twice. Code 6 starts a license update.
    this.owner.uiHandler = this.handler;
    LicenseController2.access$3000(this.owner, this.key);
    if (this.owner.lastResult != null && !this.owner.lastResult.start()) {
      switch (this.owner.lastResult.seed()) {
        case 6:
          this.owner.startLicenseUpdate();
          break;
        default:
          break;
      }
    }
    this.owner.lastResult = null;
  }
}
