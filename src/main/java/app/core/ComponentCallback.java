package app.core;

/**
 * A protection component as its screens and the start drive it: the permissions it needs
 * (getNames), whether it is on, turning it on or off, and starting it.
 */
public interface ComponentCallback extends StringArraySource {
    boolean isEnabled();

    void onStateChanged(boolean enable);

    void start();
}
