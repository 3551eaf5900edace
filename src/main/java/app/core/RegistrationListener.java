package app.core;

/**
 * Receives the anti-theft commands the portal client delivers, each under its command id: wipe,
 * alarm, locate and photo.
 */
public interface RegistrationListener {
    void onAccountFlag(String commandId, boolean flag);

    void onAccountUpdated(String commandId, String message);

    void onAccountStatus(String commandId, String argument);

    void onActivationInfo(String login, String password, int reason, String status, String message, String extra, String imagePath);
}
