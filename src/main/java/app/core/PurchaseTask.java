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
    // The handler is installed before access$3000 so that results go to it. lastState is then
    // cleared so a result is never handled twice. Code 6 starts a license update.
    this.owner.resultHandler = this.handler;
    LicenseController2.access$3000(this.owner, this.key);
    if (this.owner.lastState != null && !this.owner.lastState.isEnabled()) {
      switch (this.owner.lastState.getStatus()) {
        case 6:
          this.owner.requestActivation();
          break;
        default:
          break;
      }
    }
    this.owner.lastState = null;
  }
}
