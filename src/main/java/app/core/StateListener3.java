package app.core;

/**
 * Receives an integer state code, such as a purchase registration error.
 */
public interface StateListener3 {
    void onStateChanged(int code);
}
