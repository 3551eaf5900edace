package app.core;

/**
 * The SDK's background start step, run once the SDK's settings are ready (SdkCore.onSettingsReady).
 * The background pieces the tree holds are started by their own callers (the alarms, the plugins,
 * the protection check); nothing in the tree tells of more work for this step, so it starts none.
 */
public final class BackgroundStarter {
    private BackgroundStarter() {
    }

    public static void start() {
    }
}
