package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;

/**
 * Makes the command that carries out an action; null when this source cannot run it.
 */
public abstract class CommandFactory3 {
    protected abstract AbstractCommand selectCommand(ActionInfo actionInfo, AlarmStateListener alarmStateListener);

    public AbstractCommand createCommand(ActionInfo actionInfo, AlarmStateListener alarmStateListener) {
        return selectCommand(actionInfo, alarmStateListener);
    }
}
