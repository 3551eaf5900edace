package app.core;

/**
 * Carries one licence state to BaseFragment.applyLicense when posted to the UI thread.
 */
class LicenseUpdateRunnable implements Runnable {
    final BaseFragment fragment;
    final LicenseState license;

    LicenseUpdateRunnable(BaseFragment fragment, LicenseState license) {
        this.fragment = fragment;
        this.license = license;
    }

    @Override
    public void run() {
        this.fragment.applyLicense(license);
    }
}
