package app.core;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * Locks the device for the anti-theft commands: the screen goes off through the device policy and
 * the lock screen with the owner's message comes up. Without device administration nothing can
 * be locked.
 */
public final class DeviceLockHelper {
    private DeviceLockHelper() {
    }

    /**
     * @return false when the app is no device administrator, so the device stays unlocked
     */
    public static boolean lockAndWipe() {
        Context context = KMSApplication.appContext;
        if (!DeviceAdminHelper.isDeviceAdminEnabled(context)) {
            return false;
        }
        ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
        Intent intent = new Intent(context, DeviceAdminLockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * The owner's text for the lock screen, or the standard one when the owner set none.
     */
    public static String getLockMessage() {
        String message = SettingsRegistry.getQuaternarySettings().getName();
        return StringUtils.isBlank(message) ? KMSApplication.appContext.getString(R.string.str_block_text_default) : message;
    }
}
