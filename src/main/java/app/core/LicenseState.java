/*
 * Mutable holder for a license result, made up of an enabled flag, a status code, a message, a
 * source and a trial flag.
 */
package app.core;

public class LicenseState {

    private boolean enabled;
    private int status;
    private String message;
    private LicenseSource source;
    private boolean trial;

    /**
     * The defaults are disabled, status 0, no message, no source and not trial.
     */
    public LicenseState() {
        this(false, 0, null, null, false);
    }

    public LicenseState(boolean enabled, int status, String message, LicenseSource source, boolean trial) {
        this.enabled = enabled;
        this.status = status;
        this.message = message;
        this.source = source;
        this.trial = trial;
    }

    /**
     * Updates every field except trial, which keeps the value set by the constructor.
     */
    public void setState(boolean enabled, int status, String message, LicenseSource source) {
        this.enabled = enabled;
        this.status = status;
        this.message = message;
        this.source = source;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LicenseSource getSource() {
        return source;
    }

    public boolean isTrial() {
        return trial;
    }
}
