package app.core;

/**
 * Hears that the user left the app through an ad.
 */
public interface DownloadListener {
    void onComplete();
}
