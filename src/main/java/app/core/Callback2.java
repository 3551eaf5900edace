/*
 * No-argument callback invoked when an operation completes.
 */
package app.core;

public interface Callback2 {
    void onComplete();
}
