package app.core;

/**
 * Renews the ticket licence: the activation code saved at activation is sent again, and the
 * answer is handled as in the first activation.
 */
public class ActivationTask3 extends ActivationTask {

    public ActivationTask3(LicenseCallback licenseCallback, LicenseController controller) {
        super(licenseCallback, controller, SettingsRegistry.getSenarySettings().getChecksum(), null);
    }
}
