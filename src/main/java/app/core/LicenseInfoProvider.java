/*
 * Supplies values for template placeholders about the app and its license. resolveKey is called by
 * the base class's expandPlaceholders for each $identifier. It compares the key against strings
 * rebuilt from the static byte table by decodeString and returns an app resource, a build detail,
 * a field of the license snapshot or a settings counter. The snapshot and context are fetched once
 * in the constructor and shared by every lookup on that instance. Dates go through the shared
 * static formatter, and licenseTypeName turns the license type number into a resource label.
 */
package app.core;

import android.content.Context;

import com.dorrarex.components.ipm.SubscriptionLicenseInfo;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseInfoProvider extends TemplateExpander {

  /**
   * Source for every decoded key and literal in this class. decodeString reads runs starting at
   * 555 minus its position argument, and callers also pull single entries as seed and length
   * arguments, so changing any byte shifts many strings at once.
   */
  private static final byte[] encodedKeys = new byte[]{66, -87, -1, -48, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 20, -40, 12,
      -26, 8, -36, -1, -9, -16, -12, 7, 10, -24, -20, -2, -7, 47, -38, -7, 24, -82, -7, -7, -7, 82, -47, 7, -58,
      -7, -24, -24, -9, 31, -46, 1, 4, -10, -20, -24, -24, -9, -1, 2, -20, 29, -26, -19, 1, -42, 5, -5, -18, -4,
      -24, 18, -26, 4, -13, -6, -57, -5, -8, -2, -5, 1, -20, 29, -26, -19, 1, -54, -7, -3, -4, -1, -5, -26, 4,
      -13, -6, 17, -22, -20, -8, 3, -13, -6, -36, -1, 6, -32, -4, -16, 1, 1, -38, 2, -9, 2, -20, 10, -8, -14, -10,
      -4, -18, 4, -3, -21, 41, -51, -13, 0, -13, -36, -1, -9, -16, -12, 7, 29, -41, -24, 4, -20, 14, -26, 4, -13,
      -6, 35, -36, -26, 8, -54, -7, -3, -4, -1, -5, -26, 4, -13, -6, 30, -2, -54, -7, -3, -4, -1, -5, -26, 4, -13,
      -6, 20, -40, 12, -26, -8, -5, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1, 25, -29, -12, 4, -9, 29, -41, -24,
      4, -20, 14, -26, 4, -13, -6, -24, -24, -9, -1, 2, -20, 40, -51, -13, 0, -13, -5, -14, -36, -1, -9, -16, -12,
      7, 26, -36, -31, -1, 24, -34, 35, -58, 1, 0, -16, 10, -26, 4, -13, -6, -36, -1, -9, -16, -12, 7, 21, -2,
      -14, -4, -11, -36, -1, -9, -16, -12, 7, 8, -32, -4, -16, 1, 1, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1,
      24, -34, 21, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 34, -58, 1, 0, -16, 10, -26, 4, -13, -6, -36,
      -1, -9, -16, -12, 7, 26, -36, -31, -1, 24, -34, 21, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 34, -58,
      1, 0, -16, -14, -41, -4, 4, -24, 11, -24, 26, -40, 12, -26, 8, -4, -1, 2, -51, -13, 0, -13, -27, -18, -4,
      -1, -13, -13, -13, -5, 41, -51, -13, 0, -13, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 20, -40, 12,
      -26, -8, -5, 26, -26, -3, -25, -3, -6, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1, 43, -44, -21, 8, -20, 38,
      -58, 1, 0, -16, 10, -26, 4, -13, -6, -26, -4, -23, 10, -20, 3, -12, -12, 0, 29, -51, 4, -8, -27, -17, 6, -3,
      -26, -6, 41, -51, -13, 0, -13, -36, -1, -9, -16, -12, 7, 10, -44, 2, 4, -36, -1, -9, -16, -12, 7, 26, -36,
      -31, -1, 43, -44, -21, 8, -20, 38, -58, 1, 0, -16, -14, -54, -7, -3, -4, -1, -5, -26, 4, -13, -6, 19, -44,
      2, 4, -39, 6, -23, 35, -34, -42, -10, 0, -21, 41, -51, -13, 0, -13, -36, -1, -9, -16, -12, 7, 18, -32, -9,
      -1, -18, 18, -40, 12, -26, -8, -5, -36, -1, -9, -16, -12, 7, 26, -36, -31, -1, 24, -34, 35, -58, 1, 0, -16,
      -14, -36, -1, -9, -16, -12, 7, 25, -58, 1, 0, -16, 10, -26, 4, -13, -6, 35, -36, -26, 8, -36, -1, -9, -16,
      -12, 7, 26, -36, -31, -1, 23, -37, 7, -6, -41, 12, -24, 9, -22, 2, -14, -11, 4, -13, -6, 20, -40, 12, -26,
      8, 12, -26, -3, -25, -3, -6};
  /**
   * Mixed into several position arguments. For example, keySeed | 0x120 is 0xCC | 0x120 = 0x1EC
   * (492) and keySeed - 4 is 200, so changing it moves those lookups.
   */
  private static int keySeed = 204;
  /**
   * Must stay declared after encodedKeys because static initializers run in textual order and
   * decodeString reads the table; the date pattern itself comes from the table. One formatter is
   * shared by all instances.
   */
  protected static final SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(52, 525, LicenseInfoProvider.encodedKeys[15]));
  /**
   * Obtained once at construction; later lookups read this same object and never fetch it again.
   */
  private LicenseSnapshot licenseInfo;
  private Context context;

  public LicenseInfoProvider() {
    // The application singleton and its license controller must be initialised before a provider
    // is built, since both are dereferenced here.
    this.licenseInfo = KMSApplication.getInstance().getLicenseController().getItem();
    this.context = KMSApplication.appContext;
  }

  // Resolves a template key to the matching product or license value; unknown keys give "".
  @Override
  public String resolveKey(String key) {
    // Only ever returned as the empty result for blank or unrecognised keys.
    String source = "";
    if (StatusLabels.isBlank(key)) {
      return source;
    } else if (decodeString(encodedKeys[95], 97, encodedKeys[15]).equals(key)) {
      return this.context.getString(R.string.app_name);
    } else if (decodeString(encodedKeys[95], 406, -encodedKeys[8]).equals(key)) {
      return decodeString(encodedKeys[49], 310, encodedKeys[47]);
    } else if (decodeString(encodedKeys[95], 470, encodedKeys[95]).equals(key)) {
      return Utils.getAppVersion();
    } else if (decodeString(encodedKeys[95], 394, encodedKeys[69]).equals(key)) {
      return this.context.getString(R.string.str_release_application_status);
    } else if (decodeString(encodedKeys[59] - 1, keySeed | 0x120, encodedKeys[551]).equals(key)) {
      return Utils.getBuildInfo();
    } else if (decodeString(encodedKeys[284], 152, encodedKeys[243]).equals(key)) {
      return this.context.getString(R.string.str_rebranding_code);
    } else if (decodeString(-encodedKeys[105], -encodedKeys[105] | 0xc7, encodedKeys[551]).equals(key)) {
      // Fills the product-state resource format with the label licenseTypeName gives for the flags
      // value.
      return String.format(this.context.getString(R.string.str_product_state), licenseTypeName(this.licenseInfo.getFlags()));
    } else if (decodeString(encodedKeys[59] - 1, 69, encodedKeys[95]).equals(key)) {
      return LicenseMapper.statusFrom(this.licenseInfo).toString();
    } else if (decodeString(encodedKeys[59] - 1, 453, encodedKeys[183]).equals(key)
        || decodeString(encodedKeys[59] - 1, 307, -encodedKeys[8]).equals(key)) {
      return decodeString(encodedKeys[49], encodedKeys[49] | 0x1fe, encodedKeys[284]);
    } else if (decodeString(encodedKeys[59] - 1, (encodedKeys[59] - 1) | 0x122, encodedKeys[183]).equals(key)) {
      return StatusLabels.nullToEmpty(this.licenseInfo.getState().getDetails().getKey());
    } else if (decodeString(encodedKeys[59] - 1, keySeed & 0x3a0, encodedKeys[34]).equals(key)) {
      return LicenseMapper.licenseTypeFrom(this.licenseInfo.getFlags()).toString();
    } else {
      // Flags value 8 falls to the unknown label in licenseTypeName; several branches below return
      // empty for it.
      boolean flag = this.licenseInfo.getFlags() == 8;
      // commentary stays null when the details carry no features, and every branch below tests it
      // before reading from it.
      TextBundle.Commentary commentary = null;
      if (this.licenseInfo.getState().getDetails().getFeatures() != null) {
        commentary = this.licenseInfo.getState().getDetails().getFeatures().getCommentary();
      }
      if (decodeString(encodedKeys[59] - 1, 535, encodedKeys[34]).equals(key)) {
        // With no commentary and flags 8 the value is empty; otherwise the commentary's pulse
        // width wins and priority is the fallback.
        if (commentary == null && flag) {
          return "";
        }
        return Integer.toString(commentary != null ? commentary.pulse.width : this.licenseInfo.getPriority());
      } else if (decodeString(-encodedKeys[105], -encodedKeys[105] | 0x1df, encodedKeys[187]).equals(key)) {
        // Empty unless both the commentary and its encodedData are present.
        return commentary != null && commentary.pulse.encodedData != null ? commentary.pulse.encodedData.width : "";
      } else if (decodeString(-encodedKeys[105], -encodedKeys[105] | 0x1d6, encodedKeys[34]).equals(key)) {
        return commentary != null && commentary.pulse.encodedData != null ? commentary.pulse.encodedData.pulse : "";
      } else if (decodeString(-encodedKeys[105], -encodedKeys[105] | 0x141, encodedKeys[243]).equals(key)) {
        return commentary != null && commentary.pulse.encodedData != null ? commentary.pulse.encodedData.seed : "";
      } else if (decodeString(encodedKeys[468], 481, encodedKeys[551]).equals(key)) {
        return commentary != null && commentary.pulse.index != null ? commentary.pulse.index.text : "";
      } else if (decodeString(encodedKeys[145], encodedKeys[145] | 0x204, encodedKeys[69]).equals(key)) {
        return LicenseMapper.stateFrom(this.licenseInfo.getState().getCode()).toString();
      } else if (decodeString(encodedKeys[145], encodedKeys[127], encodedKeys[5]).equals(key)
          || decodeString(encodedKeys[145], keySeed - 4, encodedKeys[328]).equals(key)) {
        // Without a commentary seed the unspecified state reason is reported rather than an empty
        // string.
        return commentary != null && commentary.pulse.seed != null
            ? LicenseMapper.stateReasonFrom(commentary.pulse.seed.index).toString()
            : SubscriptionLicenseInfo.StateReason.STATE_REASON_UNSPECIFIED.toString();
      } else if (decodeString(encodedKeys[59] - 1, 426, encodedKeys[140]).equals(key)) {
        return formatDate(this.licenseInfo.getTimestamp());
      } else {
        if (decodeString(encodedKeys[59] - 1, encodedKeys[284], encodedKeys[140]).equals(key)) {
          // Empty for flags 8 or a zero remaining value; otherwise the remaining value is treated
          // as milliseconds since the epoch and formatted as a date.
          return !flag && this.licenseInfo.getRemaining() != 0L ? formatDate(this.licenseInfo.getRemaining()) : "";
        } else if (!decodeString(encodedKeys[59] - 1, 52, -encodedKeys[23]).equals(key)
            && !decodeString(encodedKeys[59] - 1, 340, encodedKeys[5]).equals(key)) {
          if (decodeString(encodedKeys[59] - 1, 118, -encodedKeys[13]).equals(key)
              || decodeString(encodedKeys[59] - 1, 177, encodedKeys[7]).equals(key)) {
            // Online licenses get fixed decoded text; offline ones report days since
            // getRemaining(), where integer division truncates, e.g. a gap of 129600000 ms (1.5
            // days) gives "1".
            if (!this.licenseInfo.isOffline()) {
              // Same decoded text as every other branch that passes start and start | 0x1ff.
              byte start = encodedKeys[127];
              return decodeString(start, start | 0x1ff, encodedKeys[284]);
            } else {
              // Whole days elapsed since the stored time.
              return Long.toString((new Date().getTime() - this.licenseInfo.getRemaining()) / 86400000L);
            }
          } else if (decodeString(encodedKeys[59] - 1, encodedKeys[140], encodedKeys[15]).equals(key)
              || decodeString(encodedKeys[59] - 1, 378, encodedKeys[7]).equals(key)) {
            return Integer.toString(this.licenseInfo.getCount());
          } else if (decodeString(encodedKeys[59] - 1, 295, encodedKeys[127]).equals(key)
              || decodeString(encodedKeys[59] - 1, 261, encodedKeys[12]).equals(key)) {
            byte start = encodedKeys[127];
            return decodeString(start, start | 0x1ff, encodedKeys[284]);
          } else if (decodeString(-encodedKeys[8], 78, encodedKeys[187]).equals(key)) {
            // The remaining branches report settings counters as decimal strings.
            return String.valueOf(SettingsRegistry.getPrimarySettings().getValue(10));
          } else if (decodeString(-encodedKeys[552], keySeed | 0x10, -encodedKeys[342]).equals(key)) {
            return String.valueOf(SettingsRegistry.getSecondarySettings().getRunCount());
          } else if (decodeString(-encodedKeys[20], 139, encodedKeys[551]).equals(key)) {
            return String.valueOf(SettingsRegistry.getScanSettings().getThreadCount());
          } else if (decodeString(encodedKeys[59], 213, encodedKeys[243]).equals(key)) {
            return String.valueOf(SettingsRegistry.getSecondarySettings().getErrorCount());
          } else if (decodeString(encodedKeys[393], 445, encodedKeys[140] + 1).equals(key)) {
            byte start = encodedKeys[127];
            return decodeString(start, start | 0x1ff, encodedKeys[284]);
          } else if (decodeString(-encodedKeys[105], encodedKeys[39] + 1, encodedKeys[59]).equals(key)) {
            return this.context.getString(R.string.app_name);
          } else {
            // Unrecognised keys end here with the empty string.
            return source;
          }
        } else if (this.licenseInfo.isOffline()) {
          byte start = encodedKeys[127];
          return decodeString(start, start | 0x1ff, encodedKeys[284]);
        } else {
          return Integer.toString(this.licenseInfo.getCount());
        }
      }
    }
  }

  private static String formatDate(long timeMillis) {
    // Formats with the shared pattern and the formatter's default time zone.
    return dateFormat.format(new Date(timeMillis));
  }

  /**
   * Maps flag values 1 to 7 to labels; any other value, including 0 and 8, gives the unknown
   * label.
   */
  private static String licenseTypeName(int flag) {
    String name;
    switch(flag) {
      case 1:
        name = KMSApplication.appContext.getString(R.string.str_license_commercial);
        break;
      case 2:
        name = KMSApplication.appContext.getString(R.string.str_license_beta);
        break;
      case 3:
        name = KMSApplication.appContext.getString(R.string.str_license_trial);
        break;
      case 4:
        name = KMSApplication.appContext.getString(R.string.str_license_test);
        break;
      case 5:
        name = KMSApplication.appContext.getString(R.string.str_license_oem);
        break;
      case 6:
        name = KMSApplication.appContext.getString(R.string.str_license_subscription);
        break;
      case 7:
        name = KMSApplication.appContext.getString(R.string.str_license_subscription_limit);
        break;
      default:
        name = KMSApplication.appContext.getString(R.string.str_license_unknown);
    }

    return name;
  }

  // Decodes a string from the encoded byte table; each byte is the negated step to the next character.
  private static String decodeString(int seed, int position, int lengthAdjust) {
    // The first character is seed + 48; each later one subtracts table[index] + 7 from the
    // previous value, so a hypothetical seed 2 starts with '2' (50) and a byte of -8 then steps up
    // by 1.
    int value = seed + 48;
    // index is incremented before each read, so reading starts at table[555 - position] and takes
    // length - 1 entries, which must all lie inside the table.
    int index = 554 - position;
    int count = 0;
    // Result length is 35 - lengthAdjust, so lengthAdjust must stay below 35; for example, 20
    // gives 15 characters.
    int length = 35 - lengthAdjust;
    byte[] table = encodedKeys;
    byte[] bytes = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = value + -last - 7;
    }

    while(true) {
      ++index;
      bytes[count] = (byte) value;
      // The check comes after storing, so exactly length characters are written. The hibyte-0
      // String constructor maps each byte to a char from 0 to 255, and intern returns one shared
      // instance per text.
      if (count++ == last) {
        return new String(bytes, 0).intern();
      }

      // Uses the byte at the just-incremented index to step to the next character.
      value = value + -table[index] - 7;
    }
  }

}
