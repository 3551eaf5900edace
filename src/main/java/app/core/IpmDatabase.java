/*
 * Hands out one shared, reference-counted SQLiteDatabase through a lazily created singleton.
 * Callers get the instance, call initialize with a Context, and then pair each getDatabase with a
 * release. The first getDatabase opens the database through the nested SQLiteOpenHelper subclass,
 * and falls back to opening the file directly if that throws. The release that brings the count
 * back to zero closes it. The database name, the exception text and every SQL statement are built
 * at run time from two byte tables by two small decoders.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class IpmDatabase {

  private final static String TAG = IpmDatabase.class.getSimpleName();

  private Context context;
  private DatabaseHelper helper;
  private SQLiteDatabase database;

  /**
   * Number of getDatabase calls not yet matched by release; the database is open while this is
   * above zero.
   */
  private int openCount;
  private static IpmDatabase instance;

  protected IpmDatabase() {
  }

  /**
   * Read only through decodeString, which turns a run of these entries into one string by
   * successive subtraction. Editing any entry changes every string whose run passes over it.
   */
  private static final byte[] bytes = new byte[]{
          0x1B, (byte)0x83, (byte)0xE8, 0x08, (byte)0xF9, 0x03, 0x0E, (byte)0xFC,
          (byte)0xF4, 0x01, (byte)0xFA, 0x0F, (byte)0xF7, (byte)0xFA, 0x46, (byte)0xCA,
          0x02, (byte)0xE3, (byte)0xED, 0x13, (byte)0xFF, 0x01, (byte)0xEE, 0x0E,
          0x1D, (byte)0xE7, (byte)0xF3, 0x0A, (byte)0xF8, 0x07, (byte)0xF3, 0x52,
          (byte)0xB7, (byte)0xF6, 0x53, (byte)0xB2, (byte)0xFF, (byte)0xFB, 0x54, (byte)0xB7,
          (byte)0xFB, 0x05, (byte)0xF5, 0x0B, 0x08, (byte)0xF5, 0x03, (byte)0xEF,
          0x15, 0x01, 0x36, 0x0E, (byte)0xDD, (byte)0xE2, (byte)0xF5, 0x00,
          0x4C, (byte)0xB7, (byte)0xFB, 0x05, (byte)0xF5, 0x4C, (byte)0xFF,
          0x09, (byte)0xBE, (byte)0xFD, (byte)0xFF, (byte)0xF7, (byte)0xFD, 0x0D, 0x45,
          (byte)0xAB, 0x02, 0x0E
  };

  private static int seed = 179;

  /**
   * Must run before the first getDatabase, because both open paths throw a RuntimeException while
   * helper or context is still null.
   */
  public synchronized void initialize(Context context) {
    this.helper = new DatabaseHelper(context);
    this.context = context;
  }

  public static synchronized IpmDatabase getInstance() {
    if (instance == null) {
      instance = new IpmDatabase();
    }
    return instance;
  }

  /**
   * Only the caller that finds the count at zero opens the database; later callers share the same
   * object. Two calls raise the count to 2, the first release drops it to 1 and keeps it open, and
   * the second closes it.
   */
  public synchronized SQLiteDatabase getDatabase() {
    if (this.openCount == 0) {
      this.database = openWritableDatabase();
    }
    this.openCount++;
    return this.database;
  }

  // Opens the database file directly, read-write when writable is true
  private SQLiteDatabase openDatabase(boolean writable) {
    if (context == null) {
      String msg = decodeString(-bytes[8], bytes[9], bytes[55]);
      throw new RuntimeException(msg.intern());
    }
    // The file name is decoded from the byte table and resolved to the app's database directory by
    // Context.getDatabasePath.
    File file = context.getDatabasePath(decodeString(bytes[20], bytes[55], bytes[9]).intern());
    return SQLiteDatabase.openDatabase(file.getPath(), null, (writable ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY) | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
  }

  private SQLiteDatabase openWritableDatabase() {
    if (this.helper == null) {
      String msg = decodeString(-bytes[8], bytes[9], bytes[55]);
      throw new RuntimeException(msg.intern());
    }
    // The helper path runs onCreate or onUpgrade as needed. The fallback in openDatabase bypasses
    // the helper, so neither runs on a file opened that way.
    try {
      return this.helper.getWritableDatabase();
    }
    catch (SQLiteException e) {
      // Falls back to opening the file without the helper
      return openDatabase(true);
    }
  }

  /**
   * Must be called once per getDatabase; the database closes only when the count returns exactly
   * to zero.
   */
  public synchronized void release() {
    this.openCount--;
    if (this.openCount == 0) {
      this.database.close();
    }
  }

  final class DatabaseHelper extends SQLiteOpenHelper {
    private static final byte[] helperBytes = new byte[]{
            44, 47, -126, -90, 23, -5, 4, 27, -7, -29, 60, -11, 9, 18, 1,
            -29, 81, 15, 5, -6, 29, -11, 9, 18, 1, 2, 23, -1, 26, 4, -75, 16, 73, 15, 5, -6, 13, 13, 18, 5, 4, -3,
            32, -18, 22, 0, 22, 8, -10, 14, 6, 2, 18, 3, -60, 49, 13, 14, -7, 10, 6, 21, -42, 56, 10, -1, 12, -4,
            25, 15, -49, 51, 2, 28, -49, 41, 28, 7, 3, 2, 13, -3, 23, -5, 16, 0, 17, 14, -32, 69, 15, 5, -6, 28, -6,
            25, -9, 21, -1, 19, 13, -81, 49, 13, 14, -7, 10, 6, 21, -30, 69, 15, 5, -6, 29, -3, 19, 0, 1, -61, 60,
            -7, 27, 4, -32, 69, 15, 5, -6, 10, 21, 8, 9, 14, 1, -3, 10, 16, 0, 17, 14, -76, 60, -7, 27, 4, -32, 69,
            15, 5, -6, 12, 20, 7, 14, -7, 17, 14, -76, 60, -7, 27, 4, -32, 69, 15, 5, -6, 12, 20, 7, 14, -7, 17, 14,
            -13, 29, 13, -1, -3, -61, 49, 13, 14, -7, 10, 6, 21, -30, 69, 15, 5, -6, 22, 0, 22, 8, -10, 14, 6, 2,
            15, 17, 11, -7, 10, 2, 28, -3, 15, 16, -79, 49, 13, 14, -7, 10, 6, 21, -30, 69, 15, 5, -6, 22, 0, 22, 8,
            -10, 14, 6, 2, 10, 28, 7, 3, -8, 28, -3, 15, 16, -79, 49, 13, 14, -7, 10, 6, 21, -30, 69, 15, 5, -6, 12,
            20, 7, 14, -7, 17, 14, -13, 18, 3, -60, 60, -7, 27, 4, -35, 15, 5, -6, 12, 20, 7, 14, -7, 17, 14, -62,
            62, 6, 22, 5, 9, -40, 60, -11, 9, 18, 1, -29, 49, 5, -30, 45, 27, -7, 18, 9, 7, -43, 81, 15, 5, -6, 29,
            -11, 9, 18, 1, 2, 21, 5, 2, 10, 17, 13, -6, 2, 23, 9, 13, -3, 5, 11, 2, 6, 27, -3, 14, 7, 23, -5, 4, 27,
            -7, -29, 60, -11, 9, 18, 1, -29, 81, 15, 5, -6, 29, -11, 9, 18, 1, 2, 21, 5, 2, 10, 17, 13, -6, 2, 23,
            9, 13, -3, 5, 11, 2, 6, 27, -3, 14, 7, -70, 16, 73, 15, 5, -6, 13, 13, 18, 5, 4, -3, 32, -18, 22, 0, 22,
            8, -10, 14, 6, 2, 18, 3, -60, 49, 13, 14, -7, 10, 6, 21, -42, 56, 10, -1, 12, -4, 25, 15, -49, 51, 2,
            28, -49, 41, 28, 7, 3, 2, 13, -3, 23, -5, 16, 0, 17, 14, -32, 69, 15, 5, -6, 28, -6, 25, -9, 21, -1, 19,
            13, -81, 49, 13, 14, -7, 10, 6, 21, -30, 69, 15, 5, -6, 23, 9, 13, -3, 5, 11, 2, 6, 27, -3, 14, 7, -7,
            29, -3, 19, 0, 1, -61, 60, -7, 27, 4, -32, 69, 15, 5, -6, 23, 9, 13, -3, 5, 11, 2, 6, 27, -3, 14, 7, -7,
            29, -7, 27, 4, -76, 60, -7, 27, 4, -32, 69, 15, 5, -6, 12, 20, 7, 14, -7, 17, 14, -76, 60, -7, 27, 4,
            -32, 69, 15, 5, -6, 18, 18, 8, 10, -8, 2, 22, 0, 22, 8, -10, 14, 6, -61, 60, -7, 27, 4, -32, 69, 15, 5,
            -6, 11, 27, 7, 8, 3, 7, -7, 23, -5, 20, 0, -61, 60, -7, 27, 4, -32, 69, 15, 5, -6, 11, 27, 7, 8, 3, 7,
            -7, 10, 10, 25, -3, 14, 7, -7, 29, 13, -1, -3, -61, 49, 13, 14, -7, 10, 6, 21, -30, 69, 15, 5, -6, 11,
            27, 7, 8, 3, 7, -7, 29, -11, 25, -3, 6, 23, -76, 60, -7, 27, 4, -32, 69, 15, 5, -6, 12, 20, 7, 14, -7,
            17, 14, -13, 18, 3, -60, 60, -7, 27, 4, -32, 69, 15, 5, -6, 28, -3, 15, 16, -1, -7, 29, 6, -9, 32, -18,
            23, 9, 13, -3, 5, 11, 2, 6, 27, -3, 14, 7, -70, 49, 13, 14, -7, 10, 6, 21, -33, 22, 5, 9, -40, 60, -11,
            9, 18, 1, -29, 49, 5, -30, 45, 27, -7, 18, 9, 7, -43, 81, 15, 5, -6, 29, -11, 9, 18, 1, 2, 23, -1, 26,
            4
    };

    private static int helperSeed = 173;

    public DatabaseHelper(Context context) {
      super(context, decode(335, helperBytes[45], helperBytes[45] | 0x19b), null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Both statements are decoded at call time. SQLiteOpenHelper calls onCreate only when the
      // database has no version yet.
      db.execSQL(decode(helperBytes[16] + 1, 38, 677));
      db.execSQL(decode(helperBytes[45], helperBytes[45] | 0x26, 348));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Runs two decoded statements and then onCreate, so moving from any older version goes
      // through the same creation statements. The delta here is helperSeed & 0x77, which is 173 &
      // 0x77 = 37, so changing helperSeed changes both statements.
      db.execSQL(decode(314, helperSeed & 0x77, helperBytes[45]));
      db.execSQL(decode(298, helperSeed & 0x77, 398));
      onCreate(db);
    }

    // Decodes a string from the helper's byte table
    private static String decode(int ofs, int delta, int start) {
      // Output length is 349 - ofs, so the call with ofs 335 builds 14 bytes. Reading starts at
      // helperBytes[681 - start], and the first byte is 105 - delta.
      int size = 349 - ofs;
      byte[] tb = helperBytes;
      int value = 105 - delta;
      int buffindex = 0;
      int index = 681 - start;
      byte[] buff = new byte[size];
      int last = size - 1;

      if (tb == null) {
        value = last + index - 8;
        index++;
      }
      while (true) {
        buff[buffindex] = (byte) value;
        if (buffindex == last) {
          return new String(buff, 0).intern();
        }
        buffindex++;
        // Each later byte is the previous value plus the next table entry minus 8, so every
        // character depends on all entries before it in the run.
        value = value + tb[index] - 8;
        index++;
      }
    }
  }

  // Decodes a string from the byte table
  private static String decodeString(int ofs, int mulT, int size){

    // The first byte is 105 - mulT * 37 and the output length is 58 - size * 44. Differences are
    // read from bytes[ofs + 5] onward, since index is incremented once before the loop.
    int mod = 105 - mulT * 37;
    int tbl = -1;
    byte[] tb = bytes;
    int index = ofs + 4;
    int tbsize = 58 - size * 44;
    byte[] buff = new byte[tbsize];
    int buffindex = tbsize - 1;

    if(tb == null){
      mod = buffindex + -mod;
    }
    tbl++;
    buff[tbl] = (byte)mod;
      index++;
    while(tbl != buffindex){
      // Each byte is the running value minus the next table entry. The cast keeps only the low 8
      // bits, and String(byte[], 0) maps each byte to the char of its unsigned value.
      mod += -tb[index];
      index++;
      tbl++;
      buff[tbl] = (byte) mod;
    }
    return new String(buff, 0);
  }
}
