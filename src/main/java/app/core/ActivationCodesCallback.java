package app.core;

/**
 * Receives the activation codes the portal holds for the account.
 */
public interface ActivationCodesCallback {
    void onActivationCodes(String[] codes);
}
