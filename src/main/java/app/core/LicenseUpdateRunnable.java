/*
 * Carries a licence state to a fragment's applyLicense; BaseFragment posts it to the UI thread
 * when the state changes.
 */
package app.core;

class LicenseUpdateRunnable implements Runnable {
    final BaseFragment fragment;
    final LicenseState2 license;

    LicenseUpdateRunnable(BaseFragment fragment, LicenseState2 license) {
        this.fragment = fragment;
        this.license = license;
    }

    @Override
    public void run() {
        this.fragment.applyLicense(license);
    }
}
