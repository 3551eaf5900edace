/*
 * Shows a full-screen lock screen that ignores Back, consumes volume keys and sends a broadcast
 * whenever it loses window focus. It leaves through the Unlock button or when RecoveryCodeActivity
 * returns RESULT_OK. lockState switches the screen between two faces: in state 1 the camera icon
 * and the locker image are shown, and in state 2 the camera icon is hidden and the slide image is
 * shown. The slide gesture works on shared fields such as the touch start Y, the start positions,
 * slideRange, slideRatio and unlockOffsetY, which the public static accessors expose. The touch,
 * animator and layout listeners are all built around this activity. lockState is saved and
 * restored under one decoded key, so the chosen face survives recreation.
 */
package com.evvania.antitheft.gui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;

import app.core.BaseLockScreenActivity;
import app.core.DeviceLockHelper;
import app.core.RecoveryCodeActivity;
import app.core.SlideAnimatorListener;
import app.core.SlideLayoutListener;
import app.core.SlideTouchListener;
import app.core.StringUtils;
import app.core.ThemedAlertDialog;
import app.core.WindowUtils;

public class DeviceAdminLockScreenActivity extends BaseLockScreenActivity implements View.OnClickListener {
    /**
     * Source table for decodeBytes; indexed entries of it also serve as that method's arguments.
     */
    private static final byte[] encodedData = new byte[]{49, -91, 81, 34, -21, 2, -22, -5, -2, -3, 46, -67, -13, -14, 7, -17, -14, 62, -59, -10, -25, 3, -14, -7, 56, -29, -17, -11, -12, 6, -34, 4, -14, -2, -9, 7, -16, -26, 19, -13, 0, -19, -11, 0, -20, -41, -25, 5, -2, -10, 28, -43, -17, -4, -13, 26, -43, 4, -16, 16, -24, -23, 5, -8, -17, 37, -42, -25, 3, -21, 5, -19, -13, 67, -61, -26, -6, -9, -3, -6, -15, 7, -27, -4, 5, -4, -26, -4, -7, -41, -25, 5, -2, -10, 28, -43, -17, -4, -13, 26, -43, 4, -16, 16, -24, -23, 5, -8, -17, 37, -42, -25, 3, -21, 5, -19, -13, 67, -61, -6, -21, 7, -28, 0, -6, -15, 9, -21, -11, 4, -16, 4, -28, 8, -23, 5, -8, -17, -41, -25, 5, -2, -10, 28, -43, -17, -4, -13, 26, -43, 4, -16, 16, -24, -23, 5, -8, -17, 37, -42, -25, 3, -21, 5, -19, -13, 67, -45, -9, 11, -27, 7, -34, 4, -12, 6, -15, 3, -34, 19, -13, -17, 5, -6, -25, 3, -14, -7, -2, -28, 10, -22, 12, -25, 6, -8, -13, -4, 37};
    /**
     * Shifted right by 2, the value 202 becomes 50, so the state key decoded from it is 51 chars
     * long.
     */
    private static int stateKeyIndex = 202;
    /**
     * 1 is the initial state; updateLockIcon and exceedsSlideThreshold act only on states 1 and 2.
     */
    private int lockState = 1;
    private ImageView slideButton;
    private View cameraIcon;
    /**
     * Divisor in exceedsSlideThreshold; it is written from outside through setSlideRange.
     */
    private float slideRange;
    private float touchStartY;
    private View lockedContainer;
    private float lockedContentStartY;
    private float howToUnlockStartY;
    private View howToUnlockContainer;
    /**
     * Scales how far the how-to-unlock container moves per pixel of drag, compared with the locked
     * container.
     */
    private float slideRatio;
    private float unlockOffsetY;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private DeviceAdminLockScreenActivity.ViewYUpdater lockedContentUpdater;
    private DeviceAdminLockScreenActivity.ViewYUpdater howToUnlockUpdater;
    private View deviceAdminWrapper;
    private String infoMessage;
    private View.OnTouchListener slideTouchListener = new SlideTouchListener(this);
    private Animator.AnimatorListener animatorListener = new SlideAnimatorListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new SlideLayoutListener(this);

    /**
     * The static pairs below give other classes read and write access to private slide state. Each
     * setter returns the value it stored, and the void ones forward to the private methods of the
     * same purpose.
     */
    public static float getLockedContentStartY(DeviceAdminLockScreenActivity activity) {
        return activity.lockedContentStartY;
    }

    public static float setSlideRange(DeviceAdminLockScreenActivity activity, float value) {
        activity.slideRange = value;
        return value;
    }

    public static View getLockedContainer(DeviceAdminLockScreenActivity activity) {
        return activity.lockedContainer;
    }

    public static float getHowToUnlockStartY(DeviceAdminLockScreenActivity activity) {
        return activity.howToUnlockStartY;
    }

    public static float setSlideRatio(DeviceAdminLockScreenActivity activity, float value) {
        activity.slideRatio = value;
        return value;
    }

    public static void removeLayoutListener(DeviceAdminLockScreenActivity activity) {
        activity.removeLayoutListener();
    }

    public static float getTouchStartY(DeviceAdminLockScreenActivity activity) {
        return activity.touchStartY;
    }

    public static void updateSlidePosition(DeviceAdminLockScreenActivity activity, float y) {
        activity.updateSlidePosition(y);
    }

    public static View getHowToUnlockContainer(DeviceAdminLockScreenActivity activity) {
        return activity.howToUnlockContainer;
    }

    public static TimeInterpolator getInterpolator(DeviceAdminLockScreenActivity activity) {
        return activity.interpolator;
    }

    public static float getSlideRange(DeviceAdminLockScreenActivity activity) {
        return activity.slideRange;
    }

    public static float setUnlockOffsetY(DeviceAdminLockScreenActivity activity, float value) {
        activity.unlockOffsetY = value;
        return value;
    }

    public static float getUnlockOffsetY(DeviceAdminLockScreenActivity activity) {
        return activity.unlockOffsetY;
    }

    public static View getDeviceAdminWrapper(DeviceAdminLockScreenActivity activity) {
        return activity.deviceAdminWrapper;
    }

    /**
     * Re-applies the icon and camera visibility for the current lockState, for example after a
     * setLockState call.
     */
    public static void refreshLockState(DeviceAdminLockScreenActivity activity) {
        activity.updateLockIcon();
    }

    public static float setTouchStartY(DeviceAdminLockScreenActivity activity, float value) {
        activity.touchStartY = value;
        return value;
    }

    public static int setLockState(DeviceAdminLockScreenActivity activity, int state) {
        activity.lockState = state;
        return state;
    }

    public static void captureStartPositions(DeviceAdminLockScreenActivity activity) {
        activity.captureStartPositions();
    }

    public static void animateView(DeviceAdminLockScreenActivity activity, View target, float targetY, TimeInterpolator interpolator, boolean addListener) {
        activity.animateView(target, targetY, interpolator, addListener);
    }

    public static int getLockState(DeviceAdminLockScreenActivity activity) {
        return activity.lockState;
    }

    /**
     * Forwards to exceedsSlideThreshold, which gives true once the drag in the direction allowed
     * by lockState passes a quarter of slideRange.
     */
    public static boolean isThresholdReached(DeviceAdminLockScreenActivity activity, float currentY) {
        return activity.exceedsSlideThreshold(currentY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity closes at once when the boolean extra is true and the keyguard is not in
        // restricted input mode; in that case no views are set up.
        if (this.getIntent().getBooleanExtra(decodeBytes(encodedData[0], 84, 53), false) && !((KeyguardManager)this.getSystemService(decodeBytes(encodedData[14], encodedData[14] | 176, -encodedData[13]))).inKeyguardRestrictedInputMode()) {
            this.finish();
        } else {
            // The window is configured before setContentView, so the layout is inflated into the
            // lock window.
            WindowUtils.configureLockWindow(this);
            this.setContentView(R.layout.kms_lock_screen_new);
            this.infoMessage = this.getIntent().getStringExtra(decodeBytes(39, 40, 53));
            if (savedInstanceState != null) {
                // Uses the same key that onSaveInstanceState writes; if the key is absent, the
                // state falls back to 1.
                this.lockState = savedInstanceState.getInt(decodeBytes(stateKeyIndex >>> 2, 133, 53), 1);
            }

            TextView messageView = (TextView)this.findViewById(R.id.infoText);
            // A blank infoMessage falls back to DeviceLockHelper.getLockMessage(); either text
            // then passes through decodeText.
            messageView.setText(this.decodeText(StringUtils.isBlank(this.infoMessage) ? DeviceLockHelper.getLockMessage() : this.infoMessage));
            this.deviceAdminWrapper = this.findViewById(R.id.device_admin_wrapper);
            this.howToUnlockContainer = this.findViewById(R.id.device_admin_how_to_unlock_content_container);
            this.lockedContainer = this.findViewById(R.id.device_admin_locked_content_container);
            this.cameraIcon = this.findViewById(R.id.icon_camera);
            this.slideButton = (ImageView)this.findViewById(R.id.btnSlide);
            this.cameraIcon.setOnClickListener(this);
            this.findViewById(R.id.unlock).setOnClickListener(this);
            this.findViewById(R.id.forgot_pin).setOnClickListener(this);
            // This must follow the findViewById calls above, since it dereferences cameraIcon and
            // slideButton.
            this.updateLockIcon();
            this.slideButton.setOnTouchListener(this.slideTouchListener);
            this.lockedContentUpdater = new DeviceAdminLockScreenActivity.ViewYUpdater(this.lockedContainer);
            this.howToUnlockUpdater = new DeviceAdminLockScreenActivity.ViewYUpdater(this.howToUnlockContainer);
            // The listener stays registered until removeLayoutListener is called through the
            // static forwarder.
            this.deviceAdminWrapper.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    /**
     * Runs two replace passes, each swapping every occurrence of one decoded substring for a
     * decoded replacement. The passes run in order, so text inserted by the first pass is also
     * searched by the second.
     */
    private String decodeText(String rawText) {
        int token = encodedData[5] - 1;
        rawText = rawText.replace(decodeBytes(token, token | 192, -encodedData[25]), decodeBytes(encodedData[40], encodedData[40] - 1, encodedData[40] - 1 & 74));
        token = encodedData[5] - 1;
        rawText = rawText.replace(decodeBytes(token, 190, -encodedData[25]), decodeBytes(encodedData[40], encodedData[40] - 1, -encodedData[25]));
        return rawText;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.icon_camera:
                DeviceAdminLockScreenActivity.WarningDialogFragment.showDialog(this.getFragmentManager());
                return;
            case R.id.forgot_pin:
                // Request code 1 must match the check in onActivityResult.
                this.startActivityForResult(RecoveryCodeActivity.createIntent(this), 1);
                return;
            case R.id.unlock:
                // Finishing ends the lock screen; the fall-through into default does nothing more.
                this.finish();
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so only a successful recovery for request 1 closes the screen.
        if (requestCode == 1 && resultCode == -1) {
            this.finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(decodeBytes(stateKeyIndex >>> 2, 133, 53), this.lockState);
    }

    private void removeLayoutListener() {
        // The removal method was renamed at API 16, so each SDK level calls its own name.
        if (Build.VERSION.SDK_INT >= 16) {
            this.deviceAdminWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        } else {
            this.deviceAdminWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }

    }

    private void animateView(View view, float targetY, TimeInterpolator interpolator, boolean assignListener) {
        // The property named by the decoded string is animated from the view's current Y to
        // targetY over 100 ms. The ViewYUpdater added below also sets Y on every frame. Only the
        // locked container can get the end listener, and only when assignListener is true; any
        // other view gets no update listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, decodeBytes(encodedData[40], encodedData[40] | 40, encodedData[40]), new float[]{view.getY(), targetY});
        animator.setInterpolator(interpolator);
        animator.setDuration(100L);
        if (view.equals(this.lockedContainer)) {
            animator.addUpdateListener(this.lockedContentUpdater);
            if (assignListener) {
                animator.addListener(this.animatorListener);
            }
        } else if (view.equals(this.howToUnlockContainer)) {
            animator.addUpdateListener(this.howToUnlockUpdater);
        }

        animator.start();
    }

    private boolean exceedsSlideThreshold(float currentY) {
        // The start value Float.MAX_VALUE is kept for any state other than 1 or 2, so the ratio is
        // huge and the result is true when slideRange is positive. State 1 counts upward drags and
        // state 2 counts downward drags. For example, in state 1 with touchStartY 800, currentY
        // 700 and slideRange 300, the ratio is 100/300 ≈ 0.33, which is above 0.25, so the result
        // is true.
        float deltaY = 3.4028235E38F;
        switch(this.lockState) {
            case 1:
                deltaY = this.touchStartY - currentY;
                break;
            case 2:
                deltaY = currentY - this.touchStartY;
        }

        float distanceRatio = deltaY / this.slideRange;
        return distanceRatio > 0.25F;
    }

    private void updateSlidePosition(float currentY) {
        // The locked container follows the finger 1:1 and the how-to-unlock container moves
        // slideRatio times as far. For example, a delta of 50 with a ratio of 0.5 moves it 25.
        // Both offsets are measured from the Y values saved by captureStartPositions.
        float deltaY = currentY - this.touchStartY;
        this.lockedContainer.setY(this.lockedContentStartY + deltaY);
        this.howToUnlockContainer.setY(this.howToUnlockStartY + this.slideRatio * deltaY);
    }

    private void updateLockIcon() {
        switch(this.lockState) {
            case 1:
                this.cameraIcon.setVisibility(0);
                this.slideButton.setImageResource(R.drawable.icon_locker);
                break;
            case 2:
                this.cameraIcon.setVisibility(8);
                this.slideButton.setImageResource(R.drawable.icon_slide);
        }

    }

    private void captureStartPositions() {
        // Saves the baselines that updateSlidePosition adds the drag delta to; if it is not called
        // first, both baselines stay at 0.
        this.lockedContentStartY = this.lockedContainer.getY();
        this.howToUnlockStartY = this.howToUnlockContainer.getY();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            // On focus loss, one broadcast with a decoded action and one decoded extra is sent
            // before the superclass is told.
            Intent intent = new Intent(decodeBytes(-encodedData[45], encodedData[40] - 1, -encodedData[60]));
            intent.putExtra(decodeBytes(encodedData[47], encodedData[47] | 74, encodedData[14]), decodeBytes(encodedData[5], encodedData[5] | 189, -encodedData[4]));
            this.sendBroadcast(intent);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes volume keys so they do not reach the default handling.
        return WindowUtils.isVolumeKey(keyCode) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so the Back key cannot close the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getRawResId() {
        return 0;
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return false;
    }

    /**
     * Copies each animated value to the view's Y. The cast needs a float animator, which is what
     * animateView creates.
     */
    static class ViewYUpdater implements ValueAnimator.AnimatorUpdateListener {
        private final View targetView;

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            Float value = (Float)valueAnimator.getAnimatedValue();
            this.targetView.setY(value);
        }

        private ViewYUpdater(View targetView) {
            this.targetView = targetView;
        }
    }

    // Rebuilds a string from the packed byte table.
    private static String decodeBytes(int lastIndex, int offset, int base) {
        // The length is lastIndex + 1, and the first char code is 121 - base. Table reads start at
        // index offset + 5, and each following code is the previous code minus the table byte
        // minus 8. For example, lastIndex 50 gives 51 chars, which need 50 table reads.
        int position = offset + 4;
        byte[] encrypted = encodedData;
        int count = 0;
        int current = 121 - base;
        int length = lastIndex + 1;
        byte[] decoded = new byte[length];
        if (encrypted == null) {
            current = length + -position - 8;
        }

        while(true) {
            ++position;
            decoded[count++] = (byte) current;
            if (count == length) {
                return (new String(decoded, 0)).intern();
            }

            current = current + -encrypted[position] - 8;
        }
    }

    /**
     * Message dialog opened by a tap on the camera icon; its tag comes from the fragment's own
     * table.
     */
    public static class WarningDialogFragment extends DialogFragment {

        private static final byte[] encodedText = new byte[]{119, -25, -29, -62, -33, 10, -12, 22, -1, -21, 35, -9, -16, 5, 6, -4, 8, 36, -36, 9, -10, -2, 9};
        private static int keyIndex = 110;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button has a null listener and is labelled close; the dialog has no
            // other buttons.
            return (new ThemedAlertDialog.AlertDialogBuilder(this.getActivity())).setMessage(R.string.str_at_mugshot_location_enabled_warning).setPositiveButton(R.string.str_dialog_share_it_close, null).create();
        }

        static void showDialog(FragmentManager fragmentManager) {
            DeviceAdminLockScreenActivity.WarningDialogFragment dialog = new DeviceAdminLockScreenActivity.WarningDialogFragment();
            dialog.show(fragmentManager, decodeBytes(encodedText[8], encodedText[8] + 1, encodedText[8] + 1).intern());
        }

        // Rebuilds a string from the packed byte table.
        private static String decodeBytes(int offset, int lengthBase, int seed) {
            // The length is lengthBase*4 + 20, and the first char code is seed*2 + 80. Reads start
            // at index offset + 5, and each following code is the previous code minus the table
            // byte plus 1.
            int current = seed * 2 + 80;
            int length = lengthBase * 4 + 20;
            int count = 0;
            int position = offset + 4;
            byte[] data = encodedText;
            byte[] result = new byte[length];
            if (data == null) {
                current = length + -current + 1;
            }

            while(true) {
                ++position;
                result[count++] = (byte) current;
                if (count == length) {
                    return new String(result, 0);
                }

                current = current + -data[position] + 1;
            }
        }
    }

}
