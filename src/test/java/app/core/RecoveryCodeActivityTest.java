package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;
import com.evvania.selfprotection.DeviceAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecoveryCodeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            for (int id : new int[]{R.id.Button00, R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04,
                    R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09}) {
                if (String.valueOf(digit).equals(screen.findViewById(id).getTag())) {
                    screen.findViewById(id).performClick();
                }
            }
        }
    }

    @Test
    public void theOwnerWhoForgotTheCodeGetsItShownWithTheRecoveryCodeAndTheLockScreenCloses() {
        Utils.saveSecretCode("2468");
        SettingsRegistry.getSeptenarySettings().setRestoreCode("0011223344556677");
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        assertTrue(DeviceLockHelper.lockAndWipe());
        DeviceAdminLockScreenActivity lock = Robolectric.buildActivity(DeviceAdminLockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        lock.findViewById(R.id.forgot_pin).performClick();
        Intent toRecovery = shadowOf(lock).getNextStartedActivityForResult().intent;
        RecoveryCodeActivity recovery = Robolectric.buildActivity(RecoveryCodeActivity.class, toRecovery).setup().get();
        View error = recovery.findViewById(R.id.recovery_code_error);
        type(recovery, "0011223344556678");
        recovery.findViewById(R.id.btnCheckRecoveryCode).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        // the last digit is mended: the message goes as the code is edited
        recovery.findViewById(R.id.erase_btn).performClick();
        assertEquals(View.INVISIBLE, error.getVisibility());
        type(recovery, "7");
        recovery.findViewById(R.id.btnCheckRecoveryCode).performClick();

        Intent toCode = shadowOf(recovery).getNextStartedActivityForResult().intent;
        assertEquals(LockScreenActivity.class.getName(), toCode.getComponent().getClassName());
        LockScreenActivity shown = Robolectric.buildActivity(LockScreenActivity.class, toCode).setup().get();
        assertEquals("2468", ((TextView) shown.findViewById(R.id.secretCode)).getText().toString());
        shown.findViewById(R.id.unlock).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());

        shadowOf(recovery).receiveResult(toCode, Activity.RESULT_OK, null);
        assertTrue(recovery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recovery).getResultCode());
        shadowOf(lock).receiveResult(toRecovery, Activity.RESULT_OK, null);
        assertTrue(lock.isFinishing());
    }
}
