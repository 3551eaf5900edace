package app.core;

/**
 * Reports support for an integer code and toggles active state.
 */
public interface StateCallback {

    boolean isSupported(int i);

    void setActive(boolean active);
}
