package app.core;

/**
 * The SMS link check as a component: the licence controller turns it on and puts it in step.
 */
public interface SmsComponent extends BaseSettings {
    /** Stores whether the check is wanted. */
    void setEnabled(boolean enabled);

    /** Starts the check when it is wanted and may run, else stops it. */
    void syncState();
}
