/*
 * Base for commands that carry out one action described by an ActionInfo. Subclasses must supply
 * execute, while prepare, isDelayed and isRepeatable are overridable defaults that do nothing,
 * return false and return false. The new/old flag lives in the shared ActionInfo, so markAsOld
 * changes what isNewAction reports for every holder of that same object.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;

public abstract class ActionStateCommand
{
  protected ActionInfo actionInfo;

  public void prepare()
    throws ConnectionProblemException
  {
  }

  public abstract void execute(CommandResult result)
    throws ConnectionProblemException, WrongSynchDataException;

  public boolean isDelayed()
  {
    return false;
  }

  public boolean isRepeatable()
  {
    return false;
  }

  public void markAsOld()
  {
    this.actionInfo.setOld();
  }

  public boolean isNewAction()
  {
    return this.actionInfo.isNew();
  }

  protected ActionStateCommand(ActionInfo actionInfo)
  {
    this.actionInfo = actionInfo;
  }
}
