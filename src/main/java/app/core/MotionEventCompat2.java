/*
 * Forwards an axis lookup directly to the MotionEvent's own getAxisValue.
 */
package app.core;

import android.view.MotionEvent;

class MotionEventCompat2 {

    static float getAxisValue(MotionEvent event, int axis) {
        return event.getAxisValue(axis);
    }
}
