/*
 * Chooses the license source from the limit stored in the senary PurchaseSettings, after
 * initialising LicenseManager2 once per process. getCurrentSource returns null until updateLicense
 * has set a source. Depending on the limit it tries offline activation, ticket activation or an
 * ActivationService, and it falls back to TrialLicenseInfo.
 */
package app.core;

import android.content.Context;

import com.evvania.license.legacy.LicenseException;

public class LicenseManager {

    private static boolean initialized;

    LicenseSource currentSource;


    public void updateLicense(final Context context, final LicenseController2 licenseHandler, final boolean offlineMode) {
        initializeLicense(context);
        boolean success;
        final PurchaseSettings licensePrefs = SettingsRegistry.getSenarySettings();
        // Limit 0 tries offline activation only when offlineMode is set, and stores 1 on success.
        // Limits 1 and 3 try offline activation and, on failure, fall back to trial and store 0.
        // Limit 2 tries the ticket and keeps currentSource unchanged if that fails. Limit 4 uses
        // ActivationService, and any other value uses trial.
        switch (licensePrefs.getLimit()) {
            case 0:
                success = offlineMode && tryActivateOffline(context);
                if (success) {
                    licensePrefs.setLimit(1);
                    licensePrefs.saveAll();
                } else {
                    currentSource = new TrialLicenseInfo();
                }
                break;

            case 1:
            case 3:
                success = tryActivateOffline(context);
                if (!success) {
                    currentSource = new TrialLicenseInfo();
                    licensePrefs.setLimit(0);
                    licensePrefs.saveAll();
                }
                break;
            case 2:
                tryActivate(licenseHandler);
                break;
            case 4:
                currentSource = new ActivationService(context);
                break;
            default:
                currentSource = new TrialLicenseInfo();
                break;
        }
    }

    /**
     * Initializes KMS licensing
     *
     * @param context Application context
     */
    private static void initializeLicense(final Context context) {
        // The class lock plus the static flag ensure initialize and activate succeed at most once.
        // A LicenseException is printed and leaves the flag false, so a later call tries again.
        try {
            synchronized (LicenseManager2.class) {
                if (!initialized) {
                    LicenseManager2.initialize(context);
                    LicenseManager2.activate();
                    initialized = true;
                }
            }
        } catch (final LicenseException ignore) {
            ignore.printStackTrace();
        }
    }

    private boolean tryActivate(final LicenseController2 licenseHandler) {
        final TicketCache cache = new TicketCache();
        final TextBundle ticket = cache.getLoadedTicket();
        LicenseSource licenseInfo = new Activation2LicenseInfo(ticket);
        // The ticket-based source is adopted only when its state reports trial.
        boolean result = licenseInfo.getState().isTrial();
        if (result) {
            currentSource = licenseInfo;
        }
        return result;
    }

    private boolean tryActivateOffline(final Context context) {
        boolean result = false;
        // The flag is read here without the lock, and initializeLicense checks it again under the
        // lock.
        if (!initialized)
            initializeLicense(context);
        synchronized (LicenseManager2.class) {
            if (LicenseManager2.isLicensed()) {
                result = true;
                currentSource = new LegacyLicenseInfo2();
            }
        }
        return result;
    }

    public LicenseSource getCurrentSource() {
        return currentSource;
    }
}
