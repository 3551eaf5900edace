/*
 * Completes a slide on the device-admin lock screen. When the slide animation ends, the handler
 * flips the lock state between 1 and 2, refreshes the screen for the new state and records the
 * containers' positions as the start of the next drag. The start, cancel and repeat callbacks do
 * nothing.
 */
package app.core;

import android.animation.Animator;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;

public class SlideAnimatorListener  implements Animator.AnimatorListener {
    final DeviceAdminLockScreenActivity activity;

    public SlideAnimatorListener(DeviceAdminLockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Toggle between the two slide states
        switch (DeviceAdminLockScreenActivity.getLockState(activity)) {
            case 1: {
                DeviceAdminLockScreenActivity.setLockState(activity, 2);
                break;
            }
            case 2: {
                DeviceAdminLockScreenActivity.setLockState(activity, 1);
                break;
            }
        }

        DeviceAdminLockScreenActivity.refreshLockState(activity);
        // Positions are captured after the flip and refresh, so SlideTouchListener measures the
        // next drag from where this animation left the views.
        DeviceAdminLockScreenActivity.captureStartPositions(activity);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
