package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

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

@RunWith(RobolectricTestRunner.class)
public class SimWatchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = SettingsRegistry.getQuaternarySettings();

    private void awaitRecorded(String subscriberId) throws InterruptedException {
        for (int i = 0; i < 200 && !subscriberId.equals(settings.getValue(5)); i++) {
            Thread.sleep(50);
        }
        assertEquals(subscriberId, settings.getValue(5));
        // the watch's thread ends once it saved the SIM
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SubscriberIdPoller) {
                thread.join(10000);
            }
        }
    }

    /**
     * Anti-theft, its settings and the phone's SMS record are the process's: each test starts and
     * leaves them off and empty.
     */
    @Before
    @After
    public void reset() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        AntiTheftControllerTest.stopAntiTheft();
        settings.setHidden(false);
        settings.setEditable(false);
        settings.setSelected(false);
        settings.setValue(3, "");
        settings.setValue(5, "");
        settings.setValue(7, false);
        settings.saveAll();
    }

    /** The owner's SIM watch settings (anti-theft on, the watch on, a number for the notice), then another SIM at the next start. */
    private void simChangedAtTheStart(boolean lockOnChange) throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        shadowOf(telephony).setSubscriberId("001010000000001");
        settings.setHidden(true);
        settings.setValue(3, "+15550100");
        settings.saveAll();
        AntiThiefSettings antiTheft = AppContext.getDataSource();
        antiTheft.setProtectionEnabled(true);
        antiTheft.setAtCommandsEnabled(lockOnChange);
        awaitRecorded("001010000000001");

        shadowOf(telephony).setSubscriberId("001019999999999");
        KMSApplication.getInstance().initialize();
        awaitRecorded("001019999999999");
    }

    @Test
    public void aNewSimFoundAtTheStartLocksTheDeviceAndTellsTheOwnersNumber() throws Exception {
        simChangedAtTheStart(true);

        // the new SIM locks the device and the owner's number is told
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        ShadowSmsManager.TextSmsParams notice = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100", notice.getDestinationAddress());
        assertEquals(app.getString(R.string.str_sim_watch_sms_text), notice.getText());
    }

    @Test
    public void withoutLockingOnAChangeTheNewSimIsOnlyToldToTheOwner() throws Exception {
        simChangedAtTheStart(false);
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        assertEquals("+15550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void theFirstSimSeenAtTheStartIsOnlyRecorded() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        shadowOf(telephony).setSubscriberId("001010000000001");
        settings.setHidden(true);
        settings.setEditable(true);
        settings.setSelected(true);
        settings.setValue(3, "+15550100");
        settings.saveAll();
        KMSApplication.getInstance().initialize();
        awaitRecorded("001010000000001");

        // no SIM was saved before, so nothing is locked and no one is told
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
