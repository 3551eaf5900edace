/*
 * Sends a server-bound command result through the CommandManager and turns each of its three
 * failure types into WrongSynchDataException. A null result is ignored. Otherwise the result must
 * be a BaseCommandResult, so a TextCommandResult would throw ClassCastException at the cast. Each
 * caught exception is logged with the same tag and its own message, then rethrown with a separate
 * message and the original as the cause.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.kmsshared.KMSLog;

public class SyncCommand extends ActionStateCommand
{
  private CommandManager commandManager;

  public SyncCommand(CommandManager commandManager, ActionInfo actionInfo)
  {
    super(actionInfo);
    this.commandManager = commandManager;
  }

  @Override
  public void execute(CommandResult commandResult)
    throws WrongSynchDataException
  {
    if (commandResult == null)
    {
      return;
    }
    try
    {
      this.commandManager.sendResult((BaseCommandResult)commandResult);
    }
    catch (WrongProtocolException ex)
    {
      KMSLog.logError(decode(DATA[40], DATA[6], DATA[6]).intern(), ex.getMessage());
      // Callers see only WrongSynchDataException; the original exception stays attached as the
      // cause for diagnosis.
      throw new WrongSynchDataException(decode(DATA[18], DATA[6], DATA[39]).intern(), ex);
    }
    catch (ConnectionProblemException ex)
    {
      KMSLog.logError(decode(DATA[40], DATA[6], DATA[6]).intern(), ex.getMessage());
      throw new WrongSynchDataException(decode(DATA[6], DATA[40], DATA[40] | 48).intern(), ex);
    }
    catch (ServerErrorException ex)
    {
      KMSLog.logError(decode(DATA[40], DATA[6], DATA[6]).intern(), ex.getMessage());
      throw new WrongSynchDataException(decode(DATA[66], -DATA[7], seed >>> 2).intern(), ex);
    }
  }

  private static int seed = 140;

  // decodes an entry of the string table
  private static String decode(int valueSeed, int lengthSeed, int posSeed) {
    int value = valueSeed * 2 + 67;
    int length = lengthSeed + 14;
    int index = 0;
    int pos = 55 - posSeed;
    byte[] table = DATA;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = last + pos;
    }
    while (true) {
      pos++;
      out[index] = (byte) value;
      if (index == last) {
        return new String(out, 0);
      }
      index++;
      value += table[pos];
    }
  }

  private static final byte[] DATA = new byte[]{125, 112, 25, -103, 44, -1, 0, -9, -2, 17, -11, 6, -1, -78, 80, 2, -3, -13, 10, -7, 8, 45, 0, -3, 3, -82, 67, 12, -1, 0, -9, -2, 17, -11, 5, -7, -71, 83, -14, 13, 4, -17, 13, 27, -3, -1, -7, -71, 80, 2, -3, 5, -5, -12, 12, -3, 2, 6, -38, 20, 13, 6, -11, -28, 39, -12, 1, -4, 1};
}
