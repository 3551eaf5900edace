package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.gui.controls.secretcode.SecretCodeChecker;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the anti-theft commands among incoming SMS. A command SMS reads "command: secret code",
 * the command word in any case: block, wipe, reset, find, alarm or mugshot. With the right code
 * the command is queued, answered to the sender, and the SMS is taken out of the inbox flow; any
 * other SMS passes on untouched.
 */
public class SmsCommandInterceptor implements CellEventFilter {
    private static final Pattern COMMAND = Pattern.compile("\\s*(\\p{Alpha}+)\\s*:\\s*(\\S+)\\s*");

    static AntiThiefCommandType parseCommand(String word) {
        switch (word.toLowerCase(Locale.ENGLISH)) {
            case "block":
                return AntiThiefCommandType.BlockDevice;
            case "wipe":
                return AntiThiefCommandType.SoftReset;
            case "reset":
                return AntiThiefCommandType.HardReset;
            case "find":
                return AntiThiefCommandType.GetDeviceLocation;
            case "alarm":
                return AntiThiefCommandType.Alarm;
            case "mugshot":
                return AntiThiefCommandType.GetPhotoFromDevice;
            default:
                return null;
        }
    }

    @Override
    public boolean matches(CellPhoneEvent event) {
        if (!(event instanceof SMSEvent) || event.mEventType == SMSEvent.EVENT_SENT_CHANGED) {
            return false;
        }
        String body = ((SMSEvent) event).getSMSBody();
        Matcher matcher = COMMAND.matcher(body == null ? "" : body);
        if (!matcher.matches()) {
            return false;
        }
        AntiThiefCommandType type = parseCommand(matcher.group(1));
        if (type == null || !new SecretCodeChecker(SecretCodeChecker.SecretCodeMode.EnterMasterKey, null, null).checkPassword(matcher.group(2))) {
            return false;
        }
        AppContext.getDataSource().getStore().sendCommand(type, event.mPhoneNumber);
        return true;
    }

    /**
     * Commands go before the spam and link filters, so a command SMS is never blocked as spam.
     */
    @Override
    public int getEventCode() {
        return 2;
    }
}
