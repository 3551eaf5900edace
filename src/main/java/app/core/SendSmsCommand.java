/*
 * Sends the text of a TextCommandResult by SMS to its phone number. A null result sends nothing,
 * and a result of any other type fails the cast.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.evvania.kmsshared.Utils;

public class SendSmsCommand extends ActionStateCommand
{
  public SendSmsCommand(ActionInfo actionInfo)
  {
    super(actionInfo);
  }

  @Override
  public void execute(CommandResult commandResult)
  {
    if (commandResult == null)
    {
      return;
    }
    TextCommandResult textCommandResult = (TextCommandResult)commandResult;
    Utils.sendSms(textCommandResult.getPhone(), textCommandResult.getText(), true);
  }
}
