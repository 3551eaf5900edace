/*
 * Keeps purchase entries in one SharedPreferences file and turns them back into Receipt objects
 * for a user. The four-argument a wraps the token, request id, user id and current time in a d and
 * saves its serialized form under a key. b reads every entry, deletes the ones that fail to parse,
 * and may call e, which posts a pass that deletes entries older than d_3. A second preferences
 * file holds only the time of the last cleanup, read by f and written by a(long). Every method
 * reaches preferences through the context from internal.d.d().b().
 */
package com.amazon.device.iap.internal.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.amazon.device.iap.internal.b.d_2;
import com.amazon.device.iap.model.Receipt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class a
{
  private static final byte[] ENCODED_STRINGS = {80, 79, -12, 101, 10, 7, -14, 14, -81, 83, -12, 9, 3, 8, -16, -18, 20,
      -1, 3, 5, 8, 5, -83, 71, 10, 4, -81, 83, -12, -1, 3, 5, 8, 5, -24, -6, -3, 22, -16, -68, 83, -12, 9, 3, 8, -16, -18, 20,
      -1, 3, 5, 8, 5, -83, 71, 10, 4, -81, 83, -12, -1, 3, 5, 8, 5, -24, 77, 4, -11, -1, 12, -75, 83, -12, -1, 3,
      5, 8, 5, 0, -82, 71, 10, 7, -6, -9, -53, -6, -3, 22, -12, 6, -6, -70, 84, -17, 22, -16, -18, 20, -1, 3, 5,
      8, 5, -83, 71, 10, 4, -81, 83, -12, -1, 3, 5, 8, 5, -83, 74, -4, -67, 60, -4, 9, 4, -6, 0, -67, 85, -4, -78,
      77, 4, -13, 4, -67, 85, -11, -2, -68, 83, -12, -1, 3, 5, 8, 5, -83, 71, 13, -2, -1, -76, 52, 22, -6, 18,
      -12, 0, -19, 35, -12, 2, 0, 14, -12, 10, -10, 3, -42, 34, -12, -1, 3, 5, 8, 5, -32, 34, -1, -8, 6, -6, -4,
      9, 4, -6, 0, -67, 85, -4, -78, 68, 13, 0, 9, -16, 14, 3, -83, 84, 2, -1, -8, 6, -6, -70, 85, -4, -78, 43,
      10, -3, 0, -45, 80, -12, 9, -4, -1, 18, -57, 34, 9, 4, 5, 6, -88, 54, 31, -13, 14, -40, 28, -41, -25, -6,
      -3, 22, -12, 6, -6, -70, 72, -1, 16, -39, 36, -11, -1, 12, -25, 20, -1, 3, 5, 8, 5, 0, -82, 71, 10, 4, -81,
      86, -1, -13, 14, -22, -14, 3, -12, 2, 14, -10, 19, 2, 12, -27, 10, -6, -3, 14, -4, 6, -6, 25, -10, -10, 5,
      -7, -48, -11, 10, 7, -14, 14, -81, 80, -2, -7, -67, 83, -12, -1, 3, 5, 8, 5, 0, -82, 68, 10, -6, -3, 14, 8,
      -4, -78, 0, 10, 7, -14, 14, -81, 72, -1, 16, -39, 36, -11, -1, 12, -25, 20, -1, 3, 5, 8, 5, 0, -82, 71, 10,
      4, -81, 86, -1, -13, 14, -22, -1, -13, 14, -40, 28, 9, 4, 5, 6, -88, 83, -12, -1, 3, 5, 8, 5, -42, 28, -41,
      -25, 38, 9, -20, 12, -2, -4, -67, 51, 20, -1, 3, 5, 8, 5, -42, 28, -41, -27, 10, -6, -3, 14, -8, 14, 14,
      -14, 3, -12, 2, 14, 14, 1, -2, 4, -81, 74, 6, -77, 84, -17, 22, -12, 6, -6, -70, 81, -10, 10, -9, 6, 6, -6,
      -70, 83, -12, -1, 3, 5, 8, 5, -57, -4, 9, 4, -6, 0, -67, 85, -4, -78, 87, -16, 14, -8, -2, 20, -88, 84, -9,
      -1, 8, -12, 20, 2, -2, -12, -42, 34, 10, 7, -14, 14, -81, 84, -17, 22, -16, -18, 20, -1, 3, 5, 8, 5, -83,
      71, 10, 4, -81, 83, -12, -1, 3, 5, 8, 5, -83, 60, 13, 0, 7, -14, 20, -3, -12, -1, 3, 5, 8, 5, -42, 28, 38,
      9, -20, 12, -2, -4, -67, 54, 31, -13, 14, -40, 28, -41};
  private static int seed = 18;
  /**
   * This is the log tag for every log call in this class and in the posted cleanup task.
   */
  private static final String a_3 = a.class.getSimpleName();
  /**
   * This names the preferences file holding the purchase entries: the class's full name plus a
   * suffix from the table. It is read and written by a, b, c and the cleanup task.
   */
  private static final String b = a.class.getName() + decode(a.ENCODED_STRINGS[19], a.ENCODED_STRINGS[37], 235);
  /**
   * This names a separate preferences file that stores only the last-cleanup timestamp, used by f
   * and a(long).
   */
  private static final String c = a.class.getName() + decode(a.ENCODED_STRINGS[149], a.ENCODED_STRINGS[37], a.seed | 0x61);
  /**
   * Maximum entry age and cleanup interval in milliseconds: 604800000 = 7 × 24 × 3600 × 1000,
   * which is seven days.
   */
  private static int d_3 = 604800000;
  /**
   * This field is created after the table and seed that b and c decode from, because static
   * initializers run in textual order.
   */
  private static final a e_3 = new a();

  /**
   * Saves one entry. The key is the purchaseState argument, and the value is d.d() for a d built
   * from the request id, user id, purchase token and the current time in ms. A later call with the
   * same key overwrites the earlier entry.
   */
  public void a(String purchaseToken, String requestId, String purchaseState, String userId)
  {
    com.amazon.device.iap.internal.util.e.a(a.a_3, decode(seed | 0xc, ENCODED_STRINGS[245], ENCODED_STRINGS[210] + 1) + userId + decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[34], 230));
    try
    {
      byte length = ENCODED_STRINGS[19];
      byte first = ENCODED_STRINGS[79];
      // Each argument and the context go with a label to util.d.a before anything is written.
      // Whatever it throws lands in the catch below, so failures in this block are logged, not
      // thrown.
      com.amazon.device.iap.internal.util.d.a(requestId, decode(length, first, first | 0x99));
      com.amazon.device.iap.internal.util.d.a(purchaseState, decode(ENCODED_STRINGS[13], ENCODED_STRINGS[12], ENCODED_STRINGS[13]));
      com.amazon.device.iap.internal.util.d.a(userId, decode(ENCODED_STRINGS[70], ENCODED_STRINGS[12], 333));
      Context context = com.amazon.device.iap.internal.d.d().b();
      com.amazon.device.iap.internal.util.d.a(context, decode(ENCODED_STRINGS[91], seed, ENCODED_STRINGS[7]));
      d entry = new d(requestId, userId, purchaseToken, System.currentTimeMillis());
      SharedPreferences.Editor editor = context.getSharedPreferences(a.b, 0).edit();
      editor.putString(purchaseState, entry.d());
      // commit() writes synchronously before returning.
      editor.commit();
    }
    catch (Throwable ex)
    {
      // The catch logs the token, the user id and the exception message, then falls through to the
      // closing log.
      String tag = a.a_3;
      String prefix = decode(ENCODED_STRINGS[229], ENCODED_STRINGS[245], ENCODED_STRINGS[3] + 1);
      String separator = decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[93], seed | 0x1a4);
      byte length = ENCODED_STRINGS[79];
      com.amazon.device.iap.internal.util.e.a(tag, prefix + purchaseToken + separator + userId + decode(length, length | 0x3b, 333) + ex.getMessage());
    }
    // This closing log runs whether or not the save succeeded.
    com.amazon.device.iap.internal.util.e.a(a.a_3, decode(ENCODED_STRINGS[160], ENCODED_STRINGS[11], 417) + purchaseState + decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[34], 230));
  }

  // Records the cleanup time and posts a task that drops entries older than d_3.
  private void e()
  {
    String tag = com.amazon.device.iap.internal.c.a.a_3;
    int length = -ENCODED_STRINGS[278];
    byte first = ENCODED_STRINGS[245];
    com.amazon.device.iap.internal.util.e.a(tag, decode(length, first, first | 0xc3));
    Context context = com.amazon.device.iap.internal.d.d().b();
    com.amazon.device.iap.internal.util.d.a(context, decode(ENCODED_STRINGS[91], seed, ENCODED_STRINGS[7]));
    // The timestamp is stored before the task runs. A b call made before the posted pass finishes
    // therefore sees a recent time and does not schedule a second one.
    a(System.currentTimeMillis());
    Runnable cleanup = new Runnable()
    {
      private static final byte[] ENCODED_STRINGS = {2, -126, 95, 127, -47, -2, 1, -5, 80, -75, -7, 76, -84, -5, 5, -2, 3, -7,
          5, 69, -69, -11, 5, 2, -15, 3, -7, 5, 69, -76, -7, 11, 38, -85, 8, -7, 9, -4, 67, -75, -13, 75, -78,
          81, -86, 3, -2, 77, -81, 1, 6, 9, -15, 10, -11, -5, 3, 75, -74, -9, -8, 0, 12, 67, -77, 4, -2, -13,
          5, -7, 5, 68, -1, -85, 8, -7, 9, -4, 67, -75, -13, 75, -78, 81, -75, -7, -10, 19, -13, 1, 3, 66, -9,
          -8, 0, 12, 67, -77, 4, -2, -13, 5, -7, 5, 69, -15, 11, -86, 0, -9, 87, -84, 11, -10, -4, -9, 15, 67,
          -52, -21, 0, -4, -6, -9, -6, 56};
      private static int seed = 9;

      @Override
      public void run()
      {
        try
        {
          com.amazon.device.iap.internal.util.e.a(com.amazon.device.iap.internal.c.a.a_3, decode(46, ENCODED_STRINGS[8], ENCODED_STRINGS[65]));
          // The task uses the context captured from e and scans the same entries file b.
          SharedPreferences sharedPreferences = context.getSharedPreferences(com.amazon.device.iap.internal.c.a.b, 0);
          for (String key : sharedPreferences.getAll().keySet())
          {
            try
            {
              d entry = d.a(sharedPreferences.getString(key, null));
              // entry.c() is treated as a millisecond time. An entry stored 8 days ago gives
              // 691200000 > 604800000 and is removed; one stored 6 days ago stays.
              if (System.currentTimeMillis() - entry.c() > com.amazon.device.iap.internal.c.a.d_3)
              {
                String entryTag = com.amazon.device.iap.internal.c.a.a_3;
                String prefix = decode(ENCODED_STRINGS[110], 72, ENCODED_STRINGS[116] + 1);
                byte first = ENCODED_STRINGS[61];
                com.amazon.device.iap.internal.util.e.a(entryTag, prefix + key + decode(28, first, first));
                // a.this.a(key) is the outer instance's remover, which logs and commits one
                // removal per key.
                a.this.a(key);
              }
            }
            catch (e ex)
            {
              com.amazon.device.iap.internal.util.e.a(com.amazon.device.iap.internal.c.a.a_3,
                  decode(ENCODED_STRINGS[110], 72, ENCODED_STRINGS[116] + 1) + key + decode(ENCODED_STRINGS[71], ENCODED_STRINGS[61], ENCODED_STRINGS[6]));
              // An entry that d.a cannot parse (throws e) is removed too, so unreadable data does
              // not stay in the file.
              a.this.a(key);
            }
          }
        }
        catch (Throwable ex)
        {
          // Any other failure ends the whole pass after one log line. Entries not yet visited stay
          // until the next cleanup.
          String errorTag = com.amazon.device.iap.internal.c.a.a_3;
          byte position = ENCODED_STRINGS[72];
          com.amazon.device.iap.internal.util.e.a(errorTag, decode(position, position & 0x25, ENCODED_STRINGS[31]) + ex);
        }
      }

      // Rebuilds an obfuscated string from the encoded byte table.
      private static String decode(int position, int first, int length)
      {
        int count = length + 19;
        int index = position + 4;
        byte[] encodedStrings = ENCODED_STRINGS;
        int value = first + 32;
        int written = 0;
        byte[] chars = new byte[count];
        if (encodedStrings == null)
          value = index + -count - 2;
        while (true)
        {
          chars[written++] = (byte) value;
          if (written == count)
            return new String(chars, 0).intern();
          index++;
          value = value + -encodedStrings[index] - 2;
        }
      }
    };
    // new Handler() binds to the calling thread's Looper, so the task runs later on that thread.
    // Construction throws if that thread has no Looper.
    new Handler().post(cleanup);
  }

  /**
   * Deletes one stored entry and commits at once. A key that is not present still gets a commit
   * and both log lines.
   */
  public void a(String key)
  {
    String tag = a.a_3;
    byte length = ENCODED_STRINGS[229];
    byte first = ENCODED_STRINGS[245];
    com.amazon.device.iap.internal.util.e.a(tag, decode(length, first, first | 0x1e4) + key + decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[34], 230));
    Context context = com.amazon.device.iap.internal.d.d().b();
    com.amazon.device.iap.internal.util.d.a(context, decode(ENCODED_STRINGS[91], seed, ENCODED_STRINGS[7]));
    SharedPreferences.Editor editor = context.getSharedPreferences(a.b, 0).edit();
    editor.remove(key);
    editor.commit();
    com.amazon.device.iap.internal.util.e.a(a.a_3, decode(ENCODED_STRINGS[229], ENCODED_STRINGS[11], 469) + key + decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[34], 230));
  }

  // Returns the last cleanup time, storing the current time when none is recorded yet.
  private long f()
  {
    Context context = com.amazon.device.iap.internal.d.d().b();
    com.amazon.device.iap.internal.util.d.a(context, decode(ENCODED_STRINGS[91], seed, ENCODED_STRINGS[7]));
    long currentTimeMillis = System.currentTimeMillis();
    // A stored 0 and a missing key (default 0L) both count as never cleaned.
    long lastCleanup = context.getSharedPreferences(c, 0).getLong(decode(-ENCODED_STRINGS[95], -ENCODED_STRINGS[234], 230), 0L);
    if (lastCleanup == 0L)
    {
      // Storing now on the first call makes now − f() about 0 in b. No cleanup runs until d_3 has
      // passed since this first read.
      a(currentTimeMillis);
      return currentTimeMillis;
    }
    return lastCleanup;
  }

  /**
   * Writes the last-cleanup time into file c; f and e both rely on it.
   */
  private void a(long timestamp)
  {
    Context context = com.amazon.device.iap.internal.d.d().b();
    com.amazon.device.iap.internal.util.d.a(context, decode(ENCODED_STRINGS[91], seed, ENCODED_STRINGS[7]));
    SharedPreferences.Editor editor = context.getSharedPreferences(c, 0).edit();
    editor.putLong(decode(-ENCODED_STRINGS[95], -ENCODED_STRINGS[234], 230), timestamp);
    editor.commit();
  }

  /**
   * Rebuilds a Receipt from every stored entry, passing the caller's userId to util.a.a for each
   * one.
   */
  public Set<Receipt> b(String userId)
  {
    Context context = com.amazon.device.iap.internal.d.d().b();
    com.amazon.device.iap.internal.util.d.a(context, decode(ENCODED_STRINGS[91], seed, ENCODED_STRINGS[7]));
    String tag = a.a_3;
    byte length = ENCODED_STRINGS[229];
    byte first = ENCODED_STRINGS[245];
    com.amazon.device.iap.internal.util.e.a(tag, decode(length, first, first | 0xa8) + userId + decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[34], 230));
    Set receipts = new HashSet<>();
    // When util.d.a(userId) returns true, the call logs an error and throws a RuntimeException
    // carrying the user id before reading any entry.
    if (com.amazon.device.iap.internal.util.d.a(userId))
    {
      String errorTag = a.a_3;
      byte errorLength = ENCODED_STRINGS[149];
      byte errorFirst = ENCODED_STRINGS[245];
      com.amazon.device.iap.internal.util.e.b(errorTag, decode(errorLength, errorFirst, errorFirst | 0x109) + userId);
      throw new RuntimeException(decode(ENCODED_STRINGS[7], ENCODED_STRINGS[210] + 1, ENCODED_STRINGS[79]) + userId);
    }
    Map<String, ?> all = context.getSharedPreferences(a.b, 0).getAll();
    for (String key : all.keySet())
    {
      String value = (String) all.get(key);
      try
      {
        d entry = d.a(value);
        receipts.add(com.amazon.device.iap.internal.util.a.a(new JSONObject(entry.b()), userId, entry.a()));
      }
      catch (d_2 ex)
      {
        a(key);
        com.amazon.device.iap.internal.util.e.b(a.a_3, decode(-ENCODED_STRINGS[278], seed - 3, ENCODED_STRINGS[23]) + value + decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[34], 230));
      }
      catch (JSONException ex)
      {
        a(key);
        com.amazon.device.iap.internal.util.e.b(a.a_3, decode(-ENCODED_STRINGS[232], seed - 3, 321) + value + decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[34], 230));
      }
      catch (Throwable ex)
      {
        com.amazon.device.iap.internal.util.e.b(a.a_3, decode(49, seed - 3, seed | 0x16c) + value + decode(ENCODED_STRINGS[79], -ENCODED_STRINGS[34], 230));
      }
    }
    com.amazon.device.iap.internal.util.e.a(a.a_3,
        decode(ENCODED_STRINGS[170] - 1, ENCODED_STRINGS[11], 268) + userId + decode(ENCODED_STRINGS[162], -ENCODED_STRINGS[34], 213) + receipts.size() + decode(seed + 3, ENCODED_STRINGS[128], seed | 0x1a4));
    // Cleanup starts from here at most once per d_3, because f() returns the last recorded time
    // and e() resets it to now.
    if (System.currentTimeMillis() - f() > d_3)
    {
      e();
    }
    return receipts;
  }

  /**
   * Returns the single instance created at class load, shared by every caller.
   */
  public static a a()
  {
    return e_3;
  }

  /**
   * Returns d.a(stored).a() for the key. A missing key or an entry that throws e gives null, while
   * a key that util.d.a flags throws RuntimeException.
   */
  public String c(String key)
  {
    Context context = com.amazon.device.iap.internal.d.d().b();
    com.amazon.device.iap.internal.util.d.a(context, decode(ENCODED_STRINGS[91], seed, ENCODED_STRINGS[7]));
    if (com.amazon.device.iap.internal.util.d.a(key))
    {
      String tag = a.a_3;
      byte shared = ENCODED_STRINGS[245];
      com.amazon.device.iap.internal.util.e.b(tag, decode(shared, shared, shared | 0x84) + key);
      throw new RuntimeException(decode(-ENCODED_STRINGS[95], ENCODED_STRINGS[210] + 1, 132) + key);
    }
    String stored = context.getSharedPreferences(a.b, 0).getString(key, null);
    if (stored != null)
    {
      try
      {
        return d.a(stored).a();
      }
      catch (e ex)
      {
        return null;
      }
    }
    return null;
  }

  // Rebuilds an obfuscated string from the encoded byte table.
  private static String decode(int length, int first, int position)
  {
    int index = 504 - position;
    int count = length + 1;
    int written = 0;
    int value = 117 - first;
    byte[] encodedStrings = ENCODED_STRINGS;
    byte[] chars = new byte[count];
    if (encodedStrings == null)
    {
      value = count + value - 1;
      index++;
    }
    while (true)
    {
      chars[written] = (byte) value;
      if (++written == count)
        return new String(chars, 0).intern();
      value = value + encodedStrings[index] - 1;
      index++;
    }
  }
}
