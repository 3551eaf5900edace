package app.core;

/**
 * Start and stop lifecycle contract. getNames lists the permissions checked on start.
 */
public interface BaseSettings extends StringArraySource {
    boolean isSupported();

    boolean isEnabled();

    void onStateChanged(boolean z);

    void start();

    void stop();
}
