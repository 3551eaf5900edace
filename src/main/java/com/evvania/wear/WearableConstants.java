package com.evvania.wear;

/**
 * Values the app reports to the watch.
 */
public final class WearableConstants {
    private WearableConstants() {
    }

    /**
     * The licence problem the status notification shows.
     */
    public enum LicenseState {
        Unknown,
        Expired,
        SubscriptionExpired,
        HardCancelled,
        SoftCancelled,
        Paused,
        WaitingForKey
    }
}
