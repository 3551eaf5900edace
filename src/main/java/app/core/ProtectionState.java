package app.core;

/**
 * The SDK's protection as a whole: switched off when the licence's second grace period is over
 * (BbyGrace2Event).
 */
public final class ProtectionState {
    private ProtectionState() {
    }

    public static void setEnabled(boolean enabled) {
        SdkCore.getInstance().setEnabled(enabled);
    }
}
