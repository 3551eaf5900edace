/*
 * Single-method callback that receives a `Callback3` result.
 */
package app.core;

public interface ResultListener5 {
    void onResult(Callback3 viewVisibilityTracker);
}
