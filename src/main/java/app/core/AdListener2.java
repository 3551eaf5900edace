package app.core;

/**
 * Hears the events of an ad; each does nothing until overridden.
 */
public abstract class AdListener2 {
    /** The ad sent the user out of the app. */
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
