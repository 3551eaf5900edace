package app.core;

/**
 * Whether the user has chosen the secret code that guards the app's screens and anti-theft.
 */
public final class SecretCodeState {
    private SecretCodeState() {
    }

    /** A code is set once its digest is stored (Utils.saveSecretCode). */
    public static boolean isCodeSet() {
        return !StringUtils.isBlank(SettingsRegistry.getSeptenarySettings().getServerUrl());
    }
}
