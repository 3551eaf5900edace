package app.core;

/**
 * Activates with a key typed by the user: the key goes to the activation server as the code.
 */
public class TextUploadTask extends ActivationTask {

    public TextUploadTask(LicenseController controller, LicenseCallback licenseCallback, String key) {
        super(licenseCallback, controller, key, null);
    }
}
