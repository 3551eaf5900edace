package app.core;

/**
 * The portal's mobile service: activation codes, store purchases and push registration.
 */
public interface ActivationService3 {
    void connect();

    void reportPushServiceRegistration(boolean registered, String token);

    void requestAvailableActivationCodes();

    void sendRestoreCode(String restoreCode);

    void setActivationCodesCallback(ActivationCodesCallback callback);

    void submitActivation(String originalJson, String signature);

    void checkActivationCode(String purchaseToken);

    void activate(String purchaseBody);
}
