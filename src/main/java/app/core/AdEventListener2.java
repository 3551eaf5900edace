package app.core;

/**
 * Hears the events of an interstitial that a network adapter shows, as its adapter passes them on.
 */
public interface AdEventListener2 {
    void onAdLoaded(MediationAdapter adapter);

    void onAdFailedToLoad(MediationAdapter adapter, int errorCode);

    void onAdOpened(MediationAdapter adapter);

    void onAdClosed(MediationAdapter adapter);

    void onAdLeftApplication(MediationAdapter adapter);

    void onAdImpression(MediationAdapter adapter);
}
