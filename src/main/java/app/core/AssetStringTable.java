/*
 * Loads a key/value table from an application asset whose name is decoded at run time, passes the
 * raw bytes through Utils.decodeBytes, and parses the result as Java Properties. The constructor
 * fills the table and then validates it, so a constructed instance holds every required key. A
 * missing asset or read error is only logged, which leaves the table empty and makes the
 * validation throw. Lookups read the shared Properties directly, and the string literals the class
 * uses (asset name, log messages, required keys) are rebuilt from the static byte table by
 * decodeString.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class AssetStringTable implements TextResolver {
   /**
    * Filled once in the constructor and only read afterwards.
    */
   private final Properties properties;
   private static int decodeSeed;
   /**
    * Difference table read by decodeString; entries from it are also used as decode arguments
    * throughout the class.
    */
   private static final byte[] stringTable;
   private static final String logTag = AssetStringTable.class.getSimpleName();

   public AssetStringTable(Context context) {
      AssetManager assets = context.getAssets();
      this.properties = new Properties();

      try {
         // The same three decode arguments appear again in the checkRequiredKeys error message, so
         // a failure there names this asset.
         byte[] data = IoUtils2.readBytes(assets.open(decodeString(87, stringTable[446], -stringTable[214])));
         // The return value is ignored, so the call works on data itself before parsing;
         // Properties.load then reads the bytes as ISO 8859-1 text.
         Utils.decodeBytes(data, true);
         ByteArrayInputStream input = new ByteArrayInputStream(data);
         this.properties.load(input);
      } catch (FileNotFoundException e) {
         // Errors are logged, not rethrown: construction continues with an empty table, which
         // checkRequiredKeys then rejects.
         KMSLog.error(logTag, decodeString(480, stringTable[11] - 1, 32), e);
      } catch (IOException e) {
         KMSLog.error(logTag, decodeString(343, stringTable[67], 35), e);
      }

      // Runs last so that the constructor fails at once when the loaded table lacks a required
      // key.
      this.checkRequiredKeys();
   }

   @Override
   public boolean hasKey(String key) {
      return this.properties.containsKey(key);
   }

   @Override
   public boolean getBoolean(String key) {
      // Boolean.valueOf yields true only for "true" in any letter case; a missing key gives null
      // and so false.
      return Boolean.valueOf(this.getString(key));
   }

   @Override
   public String getString(String key) {
      return this.properties.getProperty(key);
   }

   @Override
   public String format(String key, Object... args) {
      // Returns null instead of throwing when the key is absent; a present pattern goes to
      // String.format, which throws IllegalFormatException when args don't fit it.
      String pattern = this.getString(key);
      String result;
      if (pattern != null) {
         result = String.format(pattern, args);
      } else {
         result = null;
      }

      return result;
   }

   public void checkRequiredKeys() {
      // Each required key is decoded with its own arguments; the order only decides which missing
      // key is reported first.
      List<String> keys = new ArrayList<String>();
      keys.add(decodeString(273, stringTable[11], stringTable[586]));
      keys.add(decodeString(38, 19, stringTable[586]));
      keys.add(decodeString(-stringTable[152], stringTable[11], stringTable[586]));
      keys.add(decodeString(decodeSeed | 19, stringTable[134], stringTable[586]));
      keys.add(decodeString(384, stringTable[65], stringTable[586]));
      keys.add(decodeString(decodeSeed | 89, stringTable[91], stringTable[586]));
      keys.add(decodeString(103, stringTable[65], stringTable[586]));
      keys.add(decodeString(decodeSeed | 314, stringTable[134], stringTable[586]));
      keys.add(decodeString(185, stringTable[446] + 1, -stringTable[6]));
      keys.add(decodeString(298, stringTable[9], -stringTable[6]));
      keys.add(decodeString(419, stringTable[32], -stringTable[6]));
      // Reused as both the index and part of the length key for the next decode.
      byte mask = stringTable[9];
      keys.add(decodeString(mask, mask | 32, 83));
      keys.add(decodeString(251, stringTable[324], 83));
      keys.add(decodeString(542, stringTable[16], 83));
      keys.add(decodeString(stringTable[2], stringTable[32], 83));
      keys.add(decodeString(506, stringTable[34], 83));
      keys.add(decodeString(573, stringTable[446] + 1, stringTable[205] - 1));
      keys.add(decodeString(138, 32, stringTable[205] - 1));

      // Stops at the first absent key; the RuntimeException message joins two decoded fragments,
      // the key, and the asset name decoded as in the constructor.
      for (String key : keys) {
         if (!this.hasKey(key)) {
            throw new RuntimeException(decodeString(442, 41, 41) + key
                    + decodeString(200, stringTable[39] - 1, stringTable[9])
                    + decodeString(87, stringTable[446], -stringTable[214]));
         }
      }
   }

   /**
    * Rebuilds a string from stringTable: the output has 46 - lengthKey bytes, the first byte is
    * start + 34, and each following byte adds table[position] - 3 to the running value, reading
    * forward from index + 4. Callers must pass lengthKey below 46 and an index leaving enough
    * table entries, otherwise the allocation or a table read throws.
    */
   private static String decodeString(int index, int lengthKey, int start) {
      int written = 0;
      byte[] table = stringTable;
      int value = start + 34;
      int length = 46 - lengthKey;
      int position = index + 4;
      byte[] result = new byte[length];
      if (table == null) {
         value = length + value - 3;
         position++;
      }

      while (true) {
         // The cast keeps only the low eight bits, so the running int sum may grow past a byte
         // without affecting the output.
         result[written++] = (byte)value;
         if (written == length) {
            // The byte constructor with high byte 0 turns each byte into the char of the same low
            // byte; intern lets repeated decodes of one key share a single instance.
            return (new String(result, 0)).intern();
         }

         value = value + table[position] - 3;
         position++;
      }
   }

   static {
      byte[] table = new byte[]{118, 57, 64, -102, -15, 16, -63, 76, -15, 0, 0, 20, 2, 6, 5, -16, 14, 0, -3, 5, 12, 8, -7, 8, -4, -54, 54, 5, 20, -8, 16, -18, 22, -8, 9, 2, -12, -42, 48, 25, 0, -3, 0, -3, 5, 12, 8, -7, 8, -4, -54, 54, 5, 20, -8, 16, -18, 22, -8, 9, 2, -12, -42, 48, 12, 10, 7, 4, -15, 16, -63, 71, -10, 17, 4, -2, 6, -10, -3, 20, -12, 21, 3, 7, -5, 6, -11, -2, 25, 0, -3, 15, 2, -5, 6, 1, -54, 69, 5, 0, 4, -8, 16, 5, -8, -1, 17, 0, -3, 5, 12, 8, -7, 8, -4, -54, 54, 16, 9, -8, 14, -9, 0, 4, 17, -18, 27, -7, -11, 5, 9, 14, -10, 3, 11, -5, 12, 9, -18, 25, 0, -3, 6, -4, -61, 59, 6, 12, 4, 4, -67, 72, -13, 1, 16, 0, -3, 5, 12, 8, -7, 8, -4, -54, 60, 12, -1, -8, 27, -23, 5, 5, 20, -8, 16, -18, 22, -8, 9, 2, -12, 7, 15, -8, 4, -3, 25, 0, -3, 16, 9, -8, 14, -9, 0, 4, 17, -67, 72, -11, 16, 7, -14, 16, 1, 81, 4, 8, -81, 73, 12, 9, -4, -7, -65, 76, 8, -75, 68, 21, 3, -11, 18, 2, -65, 0, -3, 5, 12, 8, -7, 8, -4, -54, 69, 5, -6, 16, -18, 5, 25, -23, 5, 9, 14, -10, 3, 11, -5, 12, 9, -18, 25, 0, -3, -15, 16, -63, 56, 8, 0, 1, 11, -9, 22, -10, -1, 6, 8, 8, -6, 17, 3, -17, 25, 0, -3, 0, -3, 5, 12, 8, -7, 8, -4, -54, 54, 5, 20, -8, 16, -18, 22, -8, 9, 2, -12, -43, 49, 25, 0, -3, 16, 9, -8, 14, -9, 0, 4, 17, -67, 72, -11, 16, 7, -14, 16, -16, 25, 1, -7, 8, -4, -5, 23, -11, 10, -3, -4, 23, -7, 1, 10, -6, 2, -2, 7, 5, 16, 5, -8, 0, 6, -3, 1, 22, -12, 54, -18, 5, 14, 7, -8, 9, 2, -75, 71, 20, 0, -6, 8, -4, -68, 85, -10, -1, 6, 8, 8, -4, -68, 69, 22, -9, 6, -5, -65, 70, 15, 2, -5, 6, 1, -68, 73, 6, 6, -4, 0, -3, 5, 12, 8, -7, 8, -4, -54, 54, 15, -9, 28, -8, 2, -12, 5, 5, 20, -8, 16, -18, 22, -8, 9, 2, -12, 7, 15, -8, 4, -3, 25, 0, -3, 16, 9, -8, 14, -9, 0, 4, 17, -67, 76, -15, 0, 0, 20, 2, 6, 5, -16, 14, -10, 25, 0, -3, 29, 23, -86, 5, 0, -3, 5, 12, 8, -7, 8, -4, -54, 72, -7, 7, 11, -6, -8, 22, -12, -3, 5, 5, 20, -8, 16, -18, 22, -8, 9, 2, -12, -42, 48, 25, 0, -3, 54, -9, 6, -5, -65, 70, 15, 2, -5, 6, 1, -68, 73, 6, 6, -4, -66, 81, 4, 8, -81, 73, 12, 9, -4, -7, -15, 16, -63, 71, -10, 17, 4, -2, 6, -10, -3, 20, -12, 21, 3, 7, -5, 6, -11, -2, 25, 0, -3, -10, 9, 11, -9, 11, 6, -10, 23, 5, -12, 3, 6, 18, -15, 16, -63, 56, 8, 0, 1, 11, -9, 22, -10, -1, 6, 8, 8, -6, 17, 3, -17, 5, 14, 3, 6, 11, -21, 5, 16, 8, 7, -15, 16, 6, -4, -61, 59, 6, 12, 4, 4, -67, 74, -2, -9, 0, 22, -12};
      // Assigned in the static initializer, so the table exists before any constructor calls
      // decodeString.
      stringTable = table;
      decodeSeed = 132;
   }
}
