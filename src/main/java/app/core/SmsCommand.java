/*
 * Turns the outcome of an action into a reply text addressed to the action's phone, using
 * localized string resources. Each create method picks a resource id from the outcome code or the
 * action type. It then wraps the resolved text, with the action id, in a TextCommandResult.
 * Combinations that have no reply throw a RuntimeException, and photo results are never supported.
 */
package app.core;

import android.content.Context;
import android.location.Location;

import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.hero.R;

import java.util.Locale;

public class SmsCommand extends ActionCommandBase
{
  /**
   * Cached from the item's action info at construction; the switches below use this instead of
   * rereading actionInfo.
   */
  private final AntiThiefCommandType actionType;
  private final Context context;

  public SmsCommand(CommandItem commandItem, Context context)
  {
    super(commandItem.getActionInfo());
    this.context = context;
    this.actionType = commandItem.getActionInfo().getActionName();
  }

  @Override
  public CommandResult createLocationResult(Location location)
  {
    String template = this.context.getString(R.string.str_sms_find_user_sms);
    // A missing or empty resource falls back to a built-in template.
    if ((template == null) || (template.length() == 0))
    {
      template = decode(39, DATA[10], 115);
    }
    // The template receives latitude, then longitude. Locale.ENGLISH keeps a dot as the decimal
    // separator whatever the device locale, so the reply shows 55.75 and not 55,75.
    String result = String.format(Locale.ENGLISH, template, Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()));
    return new TextCommandResult(this.actionInfo.getActionId(), this.actionInfo.getPhone(), result);
  }

  @Override
  public CommandResult createResultWithCode(int code)
  {
    String string;
    int errorMsgId;
    // Code 4 chooses a message per action type, codes 8 and 10 use fixed messages whatever the
    // type, and any other code throws.
    switch (code)
    {
      case 4:
        switch (this.actionType)
        {
          case BlockDevice:
            errorMsgId = R.string.str_sms_block_is_disabled_sms_text;
            break;
          case SoftReset:
            errorMsgId = R.string.str_data_wipe_is_disabled_text;
            break;
          case HardReset:
            errorMsgId = R.string.str_sms_reset_is_disabled_text;
            break;
          case GetDeviceLocation:
            errorMsgId = R.string.str_sms_find_is_disabled_sms_text;
            break;
          case Alarm:
            errorMsgId = R.string.str_sms_alarm_is_disabled_sms_text;
            break;
          default:
            throw new RuntimeException(decode(DATA[5], -DATA[63], DATA[17]));
        }
        break;
      case 8:
        errorMsgId = R.string.str_sms_find_no_coords;
        break;
      case 10:
        // Code 10 reuses the message that code 4 picks for BlockDevice.
        errorMsgId = R.string.str_sms_block_is_disabled_sms_text;
        break;
      default:
        throw new RuntimeException(decode(DATA[27], DATA[98], DATA[11]));
    }
    if (errorMsgId != 0)
    {
      string = this.context.getString(errorMsgId);
    }
    else
    {
      string = null;
    }
    return new TextCommandResult(this.actionInfo.getActionId(), this.actionInfo.getPhone(), string);
  }

  @Override
  public CommandResult createDefaultResult()
  {
    int successMsgId;
    // GetDeviceLocation has no entry here and throws; location replies are built by
    // createLocationResult instead.
    switch (this.actionType)
    {
      case BlockDevice:
        successMsgId = R.string.str_sms_block_sms_text;
        break;
      case HardReset:
      case SoftReset:
        successMsgId = R.string.str_data_wiped_sms_reply;
        break;
      case Alarm:
        successMsgId = R.string.str_sms_alarm_sms_text;
        break;
      default:
        throw new RuntimeException(decode(DATA[11], DATA[11], DATA[11] | 31));
    }
    String string;
    if (successMsgId != 0)
    {
      string = this.context.getString(successMsgId);
    }
    else
    {
      string = null;
    }
    return new TextCommandResult(this.actionInfo.getActionId(), this.actionInfo.getPhone(), string);
  }

  @Override
  public CommandResult createPhotoResult(byte[] imageBytes, int width)
  {
    // Always throws, because this reply path only sends text.
    throw new RuntimeException(decode(21, DATA[11], DATA[11] | 64));
  }

  private static int seed = 94;

  // decodes an entry of the string table
  private static String decode(int lengthSeed, int valueSeed, int posSeed) {
    int index = -1;
    int length = lengthSeed + 13;
    int pos = 118 - posSeed;
    int value = valueSeed + 68;
    byte[] table = DATA;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      value += last;
    }
    while (true) {
      index++;
      out[index] = (byte) value;
      pos++;
      if (index == last) {
        return new String(out, 0).intern();
      }
      value += table[pos];
    }
  }

  private static final byte[] DATA = {113, -123, -53, -24, 24, 7, -1, -9, -69, 67, 12, 0, 3, -14, 5, 5, -13, 19, -15, 14, -57, -26, 76, -11, 19, -11, 11, 1, -17, 1, -69, 13, -13, 5, 9, 8, 48, -58, -12, 76, 3, -1, -7, 2, 11, 1, -17, 1, -69, 13, -13, 5, 9, 8, 48, 43, -1, -71, 77, -84, 83, -14, 9, -10, -68, 83, -6, 6, -83, 82, -13, 11, -1, 3, 2, -84, 70, 9, 3, -82, 77, 8, -14, 12, -11, 7, 5, -83, 43, -1, -71, 77, -84, 69, 19, -8, -11, -2, 17, -83, 33, 5, -84, 65, 11, 0, 3, 8, -18, -1, -68, 67, 12, -2, 0, -12, 13, -10, -67, 25, -3, 3, 1, 8, -9, -78, 69, 13, 0, -3, 3, -81};
}
