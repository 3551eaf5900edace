/*
 * Sounds the anti-theft alarm when the command runs. performAction starts one player that every
 * instance shares, and the static stopAlarm can stop it from anywhere.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlarmCommand extends PermissionGatedCommand {
    private static final AlarmPlayer alarmSound = new AlarmPlayer(R.raw.alarm_notification);
    /**
     * Shared by all instances and handed out as the running flag. stopAlarm reads it.
     */
    static AtomicBoolean isPlaying = new AtomicBoolean();

    public AlarmCommand(AlarmStateListener stateListener) {
        super(AntiThiefCommandType.Alarm, stateListener);
    }

    public static void stopAlarm() {
        // While the flag is clear this does nothing, so a stop with nothing playing leaves the
        // player untouched.
        if (isPlaying.get()) {
            alarmSound.stop();
        }
    }

    @Override
    protected void performAction() {
        startAlarm();
    }

    @Override
    public boolean isRepeatable() {
        return SettingsRegistry.getQuaternarySettings().isActive();
    }

    @Override
    protected AtomicBoolean getRunningFlag() {
        return isPlaying;
    }

    // Plays for one minute at low volume, otherwise for five minutes
    private void startAlarm() {
        // Before each start, a new ReleaseHandler bound to this command replaces the previous
        // listener. Example: at volume 10 the player runs 60000 ms, and at volume 11 it runs
        // 300000 ms.
        alarmSound.setListener(new ReleaseHandler(this));
        alarmSound.setTotalMs(Utils.getAlarmVolume(KMSApplication.appContext) <= 10 ? 60000 : 300000);
        alarmSound.start();
    }
}
