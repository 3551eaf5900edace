/*
 * Maps an action's command type to the command object that carries it out. Both reset types go to
 * WipeCommand, which is given the type itself. The location and alarm commands receive the
 * alarm-state listener.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.kmsshared.KMSApplication;

public class CommandFactoryImpl extends CommandFactory3
{
  @Override
  protected AbstractCommand selectCommand(ActionInfo actionInfo, AlarmStateListener alarmStateListener)
  {
    AntiThiefCommandType actionName = actionInfo.getActionName();
    switch (actionName)
    {
      case BlockDevice:
        return new BlockDeviceCommand();
      case HardReset:
      case SoftReset:
        return new WipeCommand(actionName);
      case GetDeviceLocation:
        return new LocateDeviceCommand(KMSApplication.appContext, alarmStateListener);
      case Alarm:
        return new AlarmCommand(alarmStateListener);
      // Other types, such as any type without a command here, yield null, so callers must check
      // for it.
      default:
        return null;
    }
  }
}
