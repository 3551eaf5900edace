package app.core;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Draws the signal that goes with an ad click from the device and the touches the ad saw.
 */
public interface AdSignalSource {
    String getSignal(Context context);

    String getSignalForKey(Context context, String key);

    /** Records a touch the page reports, at x, y (in dp) and time t. */
    void obtainMotionEvent(int x, int y, int t);

    void recordTouch(MotionEvent event);
}
