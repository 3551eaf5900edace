package app.core;

/**
 * Name of a public interstitial class that the tree does not hold: DeviceInfoHelper looks for it
 * in stack traces to find who asked for an ad.
 */
public final class AdConfig {
    private AdConfig() {
    }
}
