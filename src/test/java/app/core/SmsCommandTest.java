package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.telephony.SmsManager;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.hero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SmsCommandTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String reply(AntiThiefCommandType type, ResultChoice choice) throws Exception {
        ActionInfo info = new ActionInfo(type, true);
        info.setPhone("+15550100");
        info.setActionId(type.toString());
        SmsCommand replies = new SmsCommand(new CommandItem(info), context);
        new SendSmsCommand(info).execute(choice.pick(replies));
        SmsManager manager = SmsManager.getDefault();
        assertEquals("+15550100", shadowOf(manager).getLastSentTextMessageParams().getDestinationAddress());
        return shadowOf(manager).getLastSentTextMessageParams().getText();
    }

    interface ResultChoice {
        CommandResult pick(SmsCommand replies);
    }

    @Test
    public void eachOutcomeIsAnsweredToTheSenderInItsOwnWords() throws Exception {
        assertEquals(context.getString(R.string.str_sms_alarm_sms_text), reply(AntiThiefCommandType.Alarm, SmsCommand::createDefaultResult));
        assertEquals(context.getString(R.string.str_data_wiped_sms_reply), reply(AntiThiefCommandType.SoftReset, SmsCommand::createDefaultResult));
        assertEquals(context.getString(R.string.str_sms_reset_is_disabled_text), reply(AntiThiefCommandType.HardReset, r -> r.createResultWithCode(4)));
        assertEquals(context.getString(R.string.str_sms_find_no_coords), reply(AntiThiefCommandType.GetDeviceLocation, r -> r.createResultWithCode(8)));
        // code 10 is the lock refusal whatever the command
        assertEquals(context.getString(R.string.str_sms_block_is_disabled_sms_text), reply(AntiThiefCommandType.Alarm, r -> r.createResultWithCode(10)));
    }

    @Test
    @Config(qualifiers = "de")
    public void coordinatesKeepTheirDecimalPointInAnyLanguage() throws Exception {
        Location location = new Location("gps");
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        String text = reply(AntiThiefCommandType.GetDeviceLocation, r -> r.createLocationResult(location));
        assertEquals(String.format(Locale.ENGLISH, context.getString(R.string.str_sms_find_user_sms), 52.5, 13.25), text);
    }

    @Test
    public void aPhotoCannotBeAnsweredBySms() {
        ActionInfo info = new ActionInfo(AntiThiefCommandType.GetPhotoFromDevice, true);
        try {
            new SmsCommand(new CommandItem(info), context).createPhotoResult(new byte[1], 1);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
