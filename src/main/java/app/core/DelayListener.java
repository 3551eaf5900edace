/*
 * Callback that receives a long value when a delay has elapsed.
 */
package app.core;

public abstract interface DelayListener {
    void onElapsed(long at);
}
