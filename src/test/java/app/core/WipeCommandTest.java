package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.SmsManager;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.hero.R;
import com.evvania.selfprotection.DeviceAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WipeCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

    private String run(AntiThiefCommandType type) {
        ActionInfo info = new ActionInfo(type, true);
        info.setPhone("+15550100");
        info.setActionId(type.toString());
        WipeCommand command = new WipeCommand(type);
        command.setState(new SendSmsCommand(info));
        command.setResultProvider(new SmsCommand(new CommandItem(info), app));
        command.execute();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    @Test
    public void aResetRunsOnlyWhenAllowedAndWithDeviceAdminAndIsAnsweredFirst() {
        assertEquals(app.getString(R.string.str_sms_reset_is_disabled_text), run(AntiThiefCommandType.HardReset));
        SettingsStore settings = SettingsRegistry.getQuaternarySettings();
        settings.setReadOnly(true);
        settings.saveAll();
        // allowed, but the app cannot wipe without device administration
        assertEquals(app.getString(R.string.str_sms_reset_is_disabled_text), run(AntiThiefCommandType.HardReset));
        assertEquals(0, shadowOf(policy).getWipeCalledTimes());

        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        assertEquals(app.getString(R.string.str_data_wiped_sms_reply), run(AntiThiefCommandType.HardReset));
        assertEquals(1, shadowOf(policy).getWipeCalledTimes());

        assertEquals(app.getString(R.string.str_data_wiped_sms_reply), run(AntiThiefCommandType.SoftReset));
        assertEquals(1, shadowOf(policy).getWipeCalledTimes());
    }
}
