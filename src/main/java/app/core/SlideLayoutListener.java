/*
 * Measures the lock screen after layout and works out the slide geometry from it: how far the
 * locked container travels, how far the "how to unlock" container travels, and the ratio of the
 * two. It then places both containers for the current lock state. The touch and animator listeners
 * later move the views using these stored values.
 */
package app.core;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.hero.R;

public class SlideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DeviceAdminLockScreenActivity activity;

    public SlideLayoutListener(DeviceAdminLockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes this run once. Otherwise the setY and setLayoutParams
        // calls below would start new layout passes and shift the containers again.
        DeviceAdminLockScreenActivity.removeLayoutListener(activity);
        // The offset is 1.5 slide-button heights, so a 40 px button gives 60.
        float slideOffset = 1.5f * activity.findViewById(R.id.btnSlide).getHeight();
        // The slide range is the locked container's bottom edge minus the offset. For example, y
        // 100, height 500 and offset 60 give 540.
        DeviceAdminLockScreenActivity.setSlideRange(activity, DeviceAdminLockScreenActivity.getLockedContainer(activity).getY() + DeviceAdminLockScreenActivity.getLockedContainer(activity).getHeight() - slideOffset);

        // Tablets use no offset, so their unlock travel is the whole wrapper height.
        float howToUnlockOffsetY = ScreenUtils.isTablet() ? 0 : 1.1f * slideOffset;
        DeviceAdminLockScreenActivity.setUnlockOffsetY(activity, DeviceAdminLockScreenActivity.getDeviceAdminWrapper(activity).getHeight() - howToUnlockOffsetY);

        if (!ScreenUtils.isTablet()) {
            // Phones only: fit the "how to unlock" container to the wrapper height minus the slide offset.
            ViewGroup.LayoutParams texts = DeviceAdminLockScreenActivity.getHowToUnlockContainer(activity).getLayoutParams();
            texts.height = (int) (DeviceAdminLockScreenActivity.getDeviceAdminWrapper(activity).getHeight() - 1.1f * slideOffset);
            DeviceAdminLockScreenActivity.getHowToUnlockContainer(activity).setLayoutParams(texts);
        }

        switch (DeviceAdminLockScreenActivity.getLockState(activity)) {
            case 1: {
                // In state 1 the "how to unlock" container is pushed down by the wrapper height,
                // below the visible area.
                DeviceAdminLockScreenActivity.getHowToUnlockContainer(activity).setY(DeviceAdminLockScreenActivity.getHowToUnlockContainer(activity).getY() + DeviceAdminLockScreenActivity.getDeviceAdminWrapper(activity).getHeight());
                break;
            }
            case 2: {
                // In state 2 the locked container is raised by the full slide range, and on phones
                // the "how to unlock" container is placed at the offset.
                DeviceAdminLockScreenActivity.getLockedContainer(activity).setY(DeviceAdminLockScreenActivity.getLockedContainer(activity).getY() - DeviceAdminLockScreenActivity.getSlideRange(activity));
                if (!ScreenUtils.isTablet()) {
                    DeviceAdminLockScreenActivity.getHowToUnlockContainer(activity).setY(howToUnlockOffsetY);
                }
                break;
            }
        }

        // The ratio of the two travels: for example, 800 / 540 is about 1.48. A slide range of 0
        // yields Infinity or NaN, since this is float division.
        DeviceAdminLockScreenActivity.setSlideRatio(activity, DeviceAdminLockScreenActivity.getUnlockOffsetY(activity) / DeviceAdminLockScreenActivity.getSlideRange(activity));
    }
}
