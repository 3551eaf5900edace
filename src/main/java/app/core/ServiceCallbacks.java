package app.core;

/**
 * What the ad code asks of a network adapter whatever the ad format: to let go of its ad
 * (onCreate), to be destroyed, and to pause.
 */
public interface ServiceCallbacks {
    void onCreate();

    void onDestroy();

    void onPause();
}
