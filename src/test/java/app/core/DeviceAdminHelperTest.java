package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.hero.R;
import com.evvania.selfprotection.DeviceAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdminHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, DeviceAdmin.class);
    private final DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

    @Test
    public void theOwnerTurnsDeviceAdminOnThenTheDeviceLocksWithTheOwnersText() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceAdminHelper.requestDeviceAdmin(settings, 7);
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        // the request names the app's administrator component
        assertTrue(request.getExtras().keySet().stream().anyMatch(key -> admin.equals(request.getExtras().get(key))));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(DeviceLockHelper.lockAndWipe());

        shadowOf(policy).setActiveAdmin(admin);
        assertTrue(DeviceAdminHelper.isDeviceAdminEnabled(app));
        // the owner types the text in the settings' lock-text dialog
        FragmentActivity panel = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlockTextDialog.newInstance().show(panel.getSupportFragmentManager(), BlockTextDialog.tag);
        panel.getSupportFragmentManager().executePendingTransactions();
        ThemedAlertDialog dialog = (ThemedAlertDialog) ((BlockTextDialog) panel.getSupportFragmentManager().findFragmentByTag(BlockTextDialog.tag)).getDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Reward if found: call 555 0100");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(DeviceLockHelper.lockAndWipe());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        Intent lockScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceAdminLockScreenActivity.class.getName(), lockScreen.getComponent().getClassName());
        DeviceAdminLockScreenActivity screen = Robolectric.buildActivity(DeviceAdminLockScreenActivity.class, lockScreen).setup().get();
        assertEquals("Reward if found: call 555 0100", ((TextView) screen.findViewById(R.id.infoText)).getText().toString());

        DeviceAdminHelper.removeDeviceAdmin(app);
        assertFalse(DeviceAdminHelper.isDeviceAdminEnabled(app));
        assertFalse(DeviceLockHelper.lockAndWipe());
    }

    @Test
    public void withoutAnOwnersTextTheLockScreenShowsTheStandardOne() {
        shadowOf(policy).setActiveAdmin(admin);
        assertTrue(DeviceLockHelper.lockAndWipe());
        DeviceAdminLockScreenActivity screen = Robolectric.buildActivity(DeviceAdminLockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.str_block_text_default), ((TextView) screen.findViewById(R.id.infoText)).getText().toString());
        assertNotNull(screen.findViewById(R.id.forgot_pin));
    }
}
