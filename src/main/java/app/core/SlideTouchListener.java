/*
 * Drives the lock-screen slide button through its gesture. On down it records the start positions
 * and touch Y; on move the activity shifts the containers, limited to the allowed direction; on up
 * or cancel both containers animate either to the far end of their travel or back to the start. A
 * touch that never moves more than 13 px counts as a tap and also completes the slide. Every event
 * is consumed, so the view receives the whole gesture.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.hero.R;

public class SlideTouchListener implements View.OnTouchListener {
    final DeviceAdminLockScreenActivity activity;
    /**
     * Set on down and cleared once the finger strays more than 13 px from the touch start.
     */
    private boolean tapPending;

    public SlideTouchListener(DeviceAdminLockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean animateSliding;
        float currentTopY;
        float currentBottomY;
        // Raw screen Y, so the value does not shift as the button moves under the finger.
        float topCurrentY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.setBackgroundResource(R.drawable.btn_float_pressed);
                // The start positions are stored here, and an unfinished slide animates back to
                // them on up or cancel.
                DeviceAdminLockScreenActivity.captureStartPositions(activity);
                DeviceAdminLockScreenActivity.setTouchStartY(activity, topCurrentY);
                tapPending = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                v.setBackgroundResource(R.drawable.btn_float_normal);
                // On ACTION_UP a tap or a drag past the threshold completes the slide. Otherwise both
                // containers animate back to their start positions.
                animateSliding = event.getAction() == MotionEvent.ACTION_UP && (tapPending ||
                        DeviceAdminLockScreenActivity.isThresholdReached(activity, topCurrentY));
                currentTopY = 0;
                currentBottomY = 0;
                // ACTION_CANCEL never gets here as true, so a cancel always returns the views. In
                // state 1 both targets move up by their travel, and in state 2 down: with locked
                // start 100 and range 540, state 1 aims for -440. An unknown state leaves both
                // targets at 0.
                if (animateSliding) {
                    switch (DeviceAdminLockScreenActivity.getLockState(activity)) {
                        case 1:
                            currentTopY = DeviceAdminLockScreenActivity.getLockedContentStartY(activity) - DeviceAdminLockScreenActivity.getSlideRange(activity);
                            currentBottomY = DeviceAdminLockScreenActivity.getHowToUnlockStartY(activity) - DeviceAdminLockScreenActivity.getUnlockOffsetY(activity);
                            break;
                        case 2:
                            currentTopY = DeviceAdminLockScreenActivity.getLockedContentStartY(activity) + DeviceAdminLockScreenActivity.getSlideRange(activity);
                            currentBottomY = DeviceAdminLockScreenActivity.getHowToUnlockStartY(activity) + DeviceAdminLockScreenActivity.getUnlockOffsetY(activity);
                            break;
                    }
                } else {
                    currentTopY = DeviceAdminLockScreenActivity.getLockedContentStartY(activity);
                    currentBottomY = DeviceAdminLockScreenActivity.getHowToUnlockStartY(activity);
                }

                // The final flag tells animateView whether this animation completes the slide or
                // only returns the views.
                DeviceAdminLockScreenActivity.animateView(activity, DeviceAdminLockScreenActivity.getLockedContainer(activity), currentTopY, DeviceAdminLockScreenActivity.getInterpolator(activity), animateSliding);
                DeviceAdminLockScreenActivity.animateView(activity, DeviceAdminLockScreenActivity.getHowToUnlockContainer(activity), currentBottomY, DeviceAdminLockScreenActivity.getInterpolator(activity), animateSliding);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The 13 threshold is compared with a raw pixel distance taken from screen
                // coordinates.
                if (Math.abs(topCurrentY - DeviceAdminLockScreenActivity.getTouchStartY(activity)) > 13f) {
                    tapPending = false;
                }

                // State 1 keeps the Y at or above the touch start, so the finger can only drag up;
                // state 2 allows only down. With start 500, a finger at 520 stays at 500 in state
                // 1.
                switch (DeviceAdminLockScreenActivity.getLockState(activity)) {
                    case 1: {
                        topCurrentY = Math.min(topCurrentY, DeviceAdminLockScreenActivity.getTouchStartY(activity));
                        break;
                    }
                    case 2: {
                        topCurrentY = Math.max(topCurrentY, DeviceAdminLockScreenActivity.getTouchStartY(activity));
                        break;
                    }
                }

                DeviceAdminLockScreenActivity.updateSlidePosition(activity, topCurrentY);
                break;
            }
        }
        return true;
    }
}
