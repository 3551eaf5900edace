/*
 * Turns a map of string parameters into a calendar-insert intent once the user confirms a dialog.
 * The constructor copies location, title, description and begin and end times out of the map
 * through initFields, so buildIntent only sees values present at construction. handleCreateEvent
 * sends an error tag when there is no context or the context helper reports no support; otherwise
 * it shows a dialog whose two buttons get listeners holding this object. Parameter keys, intent
 * extra names and fallback texts are built at run time by decode.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.Map;

@Keep
public class CalendarEventAction extends JsonEventLogger {
  /**
   * May be null; handleCreateEvent checks it before building any dialog.
   */
  final Context context;

  private String location;
  private String description;
  /**
   * Begin and end hold -1 when the parameter is missing or not a valid long, and buildIntent then
   * leaves out that extra.
   */
  private long beginTime;
  private long endTime;
  private String title;
  private final Map<String, String> params;

  public CalendarEventAction(AdSession controller, Map<String, String> params) {
    // Passes a decoded string to the superclass along with the session.
    super(controller, decode(xorKey | 0x8b, encodedData[81], encodedData[27]));
    this.params = params;
    this.context = controller.getHostContext();
    // Must run after params is assigned, because every getter in initFields reads this.params.
    this.initFields();
  }

  /**
   * Returns -1 for a missing key or a value that Long.parseLong rejects; for example "1500" gives
   * 1500, while "15.0" or "abc" gives -1.
   */
  private long getLongValue(String key) {
    String longString = this.params.get(key);
    if (longString == null) {
      return -1L;
    } else {
      try {
        return Long.parseLong(longString);
      } catch (NumberFormatException e) {
        return -1L;
      }
    }
  }

  // Decodes a string from the encoded table.
  private static String decode(int k, int k0, int k1) {
    // Output length is 44 - k0 and the first byte is 116 - k1; each later byte adds
    // encodedData[offset] - 2 to the running value, with offset starting one past 216 - k.
    byte[] bytes = encodedData;
    int size = 44 - k0;
    int mod = 116 - k1;
    int offset = 216 - k;
    int i = 0;
    byte[] result = new byte[size];
    int index = size - 1;
    if (bytes == null) {
      mod = offset + index - 2;
    }

    while(true) {
      ++offset;
      result[i] = (byte)mod;
      if (i == index) {
        // The hibyte constructor with 0 maps each byte to a char from 0 to 255, and intern lets
        // repeated calls with the same arguments share one String.
        return (new String(result, 0)).intern();
      }

      ++i;
      mod += bytes[offset] - 2;
    }
  }

  /**
   * Treats a null and an empty value alike, so fields never end up null.
   */
  private String getValueOrEmpty(String key) {
    return TextUtils.isEmpty(this.params.get(key)) ? "" : this.params.get(key);
  }

  private void initFields() {
    this.location = this.getValueOrEmpty(decode(193, xorKey - 3, encodedData[25]));
    this.title = this.getValueOrEmpty(decode(84, encodedData[91], encodedData[33]));
    this.beginTime = this.getLongValue(decode(-encodedData[92], -encodedData[92] >>> 1, encodedData[33]));
    this.endTime = this.getLongValue(decode(56, encodedData[90], encodedData[60]));
    this.description = this.getValueOrEmpty(decode(91, xorKey, encodedData[23]));
  }

  Intent buildIntent() {
    // The action comes from decode and the data URI is the calendar provider's events table.
    Intent intent = (new Intent(decode(157, xorKey >>> 1, encodedData[17]))).setData(CalendarContract.Events.CONTENT_URI);
    intent.putExtra(decode(encodedData[4] - 1, xorKey + 3, encodedData[11]), this.location);
    intent.putExtra(decode(78, xorKey - 5, encodedData[60]), this.description);
    intent.putExtra(decode(193, xorKey - 3, encodedData[25]), this.title);
    // Any negative value, not just the -1 sentinel, is left out here.
    if (this.beginTime > -1L) {
      intent.putExtra(decode(xorKey | 147, encodedData[90], xorKey >>> 1), this.beginTime);
    }

    if (this.endTime > -1L) {
      intent.putExtra(decode(xorKey | 8, encodedData[91], encodedData[60]), this.endTime);
    }

    // 268435456 is the value of Intent.FLAG_ACTIVITY_NEW_TASK, which lets the intent be started
    // from a context that is not an activity.
    intent.setFlags(268435456);
    return intent;
  }

  public void handleCreateEvent() {
    if (this.context == null) {
      this.sendTag(decode(xorKey - 3, encodedData[88], encodedData[56]));
    } else if (!AdLogger.getRequestFactory().createContextHelper(this.context).isSupported()) {
      this.sendTag(decode(encodedData[11], encodedData[11], encodedData[48]));
    } else {
      // Each dialog label passes a resource id and a decoded string to getStringOr.
      AlertDialog.Builder builder = AdLogger.getRequestFactory().createAlertDialogBuilder(this.context);
      builder.setTitle(AdLogger.getLoaderFactory().getStringOr(com.google.android.gms.R.string.create_calendar_title, decode(213, encodedData[39], encodedData[4])));
      builder.setMessage(AdLogger.getLoaderFactory().getStringOr(com.google.android.gms.R.string.create_calendar_message, decode(132, encodedData[23], encodedData[56])));
      AppController appController = AdLogger.getLoaderFactory();
      int accept = com.google.android.gms.R.string.accept;
      int acceptKey = -encodedData[143];
      builder.setPositiveButton(appController.getStringOr(accept, decode(acceptKey, acceptKey, encodedData[56])), new DialogIntentListener(this));
      builder.setNegativeButton(AdLogger.getLoaderFactory().getStringOr(com.google.android.gms.R.string.decline, decode(97, encodedData[91], encodedData[4] - 1)), new NegativeClickListener(this));
      builder.create().show();
    }
  }

  /**
   * Read by decode both as the byte source and, through single entries, as arguments to decode.
   */
  private static final byte[] encodedData = (new byte[]{28, 24, -5, 61, 49, -11, -2, 21, -13, -67, 69, 0, 13, -5, 11, -8, -1, 19, -80, 71, 19, -15, 11, 8, 3, 16, -14, 17, -7, 9, 6, -9, 8, 1, 5, 4, 4, 7, -24, 23, 6, -6, 17, -11, -2, 21, -13, -32, 32, 13, -5, 11, -8, -1, 19, -43, 51, -15, 11, 8, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 25, 1, 7, 13, 45, 2, 5, 10, -85, 35, 37, -66, 86, -3, -77, 69, 17, -11, -2, 21, -13, -67, 67, -63, 69, 0, 13, -5, 11, -8, -1, 19, -80, 71, 19, -15, 11, 8, -51, 35, 0, 11, -1, 7, -7, 5, -10, 0, 21, -9, 8, 1, 4, -6, 2, -10, 19, 9, 19, -15, 11, 8, -38, 37, -10, 0, 21, -9, 8, 1, 3, -17, 19, 4, -19, 23, -9, -4, 10, 10, 11, -8, -3, 23, -9, -4, 10, 10, -9, 13, -6, -5, 11, -8, -14, 23, 6, -6, 36, 2, 4, 13, 6, 36, 19, -9, 15, -11, 13, 7, -87, 69, 14, 1, 8, -13, 21, -2, -82, 75, 12, -81, 80, 3, 7, -82, 67, 23, -19, 10, 5, -9, 3, 12, -5, -53, 22, 3, 12, -81, 72, 1, -2, 21, 3, -1, -11, -67, 75, 12, -81, 80, 3, 7, -82, 67, 23, -19, 10, 5, -9, 3, 12, -5, -67, 81, 1, -76, 86, -10, -1, -67, 70, 3, 19, -11, -4, 4, -53});
  /**
   * Not final, and it feeds the argument arithmetic of many decode calls, so changing it changes
   * the strings they produce.
   */
  private static int xorKey = 36;

}
