package app.core;

import android.content.DialogInterface;

/**
 * Positive-button handler for LicenseExpiredDialog that opens the settings screen at tab 16 from
 * the dialog's activity.
 */
class RenewLicenseClickListener implements DialogInterface.OnClickListener {
    final LicenseExpiredDialog owner;

    RenewLicenseClickListener(LicenseExpiredDialog licenseExpiredDialog) {
        this.owner = licenseExpiredDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingTabs.openAt(this.owner.getActivity(), 16);
    }
}
