/*
 * Refreshes the license through the application's license controller on a separate thread. run
 * ignores the stored owner.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

class LicenseCheckThread extends Thread {
  final LicenseController2 owner;
  
  LicenseCheckThread(LicenseController2 controller) {
    this.owner = controller;
  }
  
  @Override
  public void run() {
    KMSApplication.getInstance().getLicenseController().refreshLicense();
  }
}
