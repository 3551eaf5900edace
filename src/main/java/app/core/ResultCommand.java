/*
 * Builds the results reported to the server for one command item. Every result carries the item's
 * unique id. The class used depends on the outcome: a code, a location, a photo, or the default
 * success for the action type.
 */
package app.core;

import android.location.Location;
import android.util.Base64;

import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

public class ResultCommand extends ActionCommandBase
{
  private String uniqueId;

  public ResultCommand(CommandItem commandItem)
  {
    super(commandItem.getActionInfo());
    this.uniqueId = commandItem.getUniqueId();
  }

  @Override
  public CommandResult createResultWithCode(int code)
  {
    // Passing this lets the result look up the action name from this command whenever it is asked.
    return new ActionNameResult(this, code, uniqueId);
  }

  @Override
  public CommandResult createLocationResult(Location location)
  {
    // Location reports always use code 0.
    return new LocationReport(0, uniqueId, location);
  }

  @Override
  public CommandResult createDefaultResult()
  {
    AntiThiefCommandType actionName = this.actionInfo.getActionName();
    CommandResult commandResult = null;
    // Only Alarm and the two reset types have a default result. Any other type, such as
    // BlockDevice or GetDeviceLocation, throws a RuntimeException.
    switch (actionName)
    {
      case Alarm:
        commandResult = new AlarmCommand2(0, this.uniqueId);
        break;
      case SoftReset:
      case HardReset:
        // Both resets share one result class and pass the type's name as a label.
        commandResult = new LabelCommand(0, this.uniqueId, actionName.toString());
        break;
      default:
        throw new RuntimeException(decode(DATA[13] + 1, DATA[13] + 1, DATA[13] + 1).intern());
    }
    return commandResult;
  }

  @Override
  public CommandResult createPhotoResult(byte[] imageBytes, int width)
  {
    // Flag 0 is Base64.DEFAULT, which breaks long output into lines.
    String base64 = Base64.encodeToString(imageBytes, 0);
    PhotoUploadCommand2 report = new PhotoUploadCommand2(0, this.uniqueId, base64, width);
    return report;
  }

  private static final byte[] DATA = {71, 75, -103, -43, -46, -2, 68, -80, 81, -72, -22, 5, 8, -1, -20, 80};

  private static int seed = 194;

  // decodes an entry of the string table
  private static String decode(int valueSeed, int posSeed, int lengthSeed) {
    int index = -1;
    int pos = posSeed * 2 + 4;
    int length = 13 - lengthSeed * 2;
    int value = valueSeed * 2 + 68;
    byte[] table = DATA;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      int previous = pos;
      pos++;
      value = previous + -last - 3;
    }
    while (true) {
      index++;
      out[index] = (byte) value;
      if (index == last) {
        return new String(out, 0);
      }
      byte step = table[pos];
      pos++;
      value = value + -step - 3;
    }
  }
}
