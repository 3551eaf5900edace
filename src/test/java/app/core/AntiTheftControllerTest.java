package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.SmsManager;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.selfprotection.DeviceAdmin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Job 1 as far as the tree allows: the SMS filter recognises no command (see README), so this
 * starts where a recognised command SMS goes on, the anti-theft controller's sendCommand.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = SettingsRegistry.getQuaternarySettings();

    /**
     * Anti-theft, its settings and the phone's SMS record are the process's: each test starts and
     * leaves them off and empty.
     */
    @Before
    @After
    public void reset() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        stopAntiTheft();
        settings.setHidden(false);
        settings.setEnabled(false);
        settings.saveAll();
    }

    /** Stops anti-theft and its command store, which the process keeps from one test to the next. */
    public static void stopAntiTheft() {
        AppContext.getDataSource().stop();
        if (AppContext.getDataSource().getStore() != null) {
            AppContext.getDataSource().getStore().stop();
        }
    }

    @Test
    public void aLockCommandFromAnSmsLocksTheDeviceAndIsAnsweredToTheSender() throws Exception {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        // anti-theft on with the lock command allowed; the app starts
        settings.setHidden(true);
        settings.setEnabled(true);
        settings.saveAll();
        KMSApplication.getInstance().initialize();

        KMSApplication.getAntiTheftController().sendCommand(AntiThiefCommandType.BlockDevice, "+15550100");
        for (int i = 0; i < 200 && shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(50);
        }
        ShadowSmsManager.TextSmsParams reply = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100", reply.getDestinationAddress());
        assertEquals(app.getString(R.string.str_sms_block_sms_text), reply.getText());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        assertEquals(DeviceAdminLockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
