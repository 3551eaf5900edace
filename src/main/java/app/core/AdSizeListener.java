package app.core;

/**
 * Hears the app events an ad page sends: a name and its data.
 */
public interface AdSizeListener {
    void onAppEvent(String name, String info);
}
