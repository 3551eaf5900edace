/*
 * Command result whose action name is the string of the Alarm command type; code and data go
 * unchanged to BaseCommandResult.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

public class AlarmCommand2
  extends BaseCommandResult
{
  public AlarmCommand2(int code, String data)
  {
    super(code, data);
  }
  
  @Override
  protected String getActionName()
  {
    return AntiThiefCommandType.Alarm.toString();
  }
}
