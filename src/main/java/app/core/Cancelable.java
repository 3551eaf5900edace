package app.core;

/**
 * handle returned on registration that can be cancelled.
 *
 */
public interface Cancelable{
    /**
     * What repeated calls do is left to each implementation.
     */
    void cancel();
}
