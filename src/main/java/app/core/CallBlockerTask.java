/*
 * Runnable that fetches the FeatureManager for a CallBlockerActivity and enables one feature whose
 * name is decoded from a small byte table.
 */
package app.core;

import com.evvania.call.CallBlockerActivity;

public class CallBlockerTask implements Runnable {
   private static int decodeSeed;
   private static final byte[] encodedTag;
   final CallBlockerActivity activity;

   public CallBlockerTask(CallBlockerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      FeatureManager manager = CallBlockerActivity.getSettings(this.activity);
      // One table entry supplies all three decode arguments.
      byte seed = encodedTag[6];
      String tag = decodeString(seed, seed, seed).intern();
      manager.enable(tag);
   }

   /**
    * Output length is 11 - 4*lengthKey, the first byte is 2*start + 67, and each next byte
    * subtracts table[position], reading forward from 4 - 3*index.
    */
   private static String decodeString(int index, int lengthKey, int start) {
      byte[] table = encodedTag;
      int value = start * 2 + 67;
      int position = 4 - index * 3;
      int length = 11 - lengthKey * 4;
      int written = 0;
      byte[] result = new byte[length];
      if (table == null) {
         value += -position;
         position++;
      }

      while (true) {
         int current = written;
         written++;
         result[current] = (byte)value;
         if (written == length) {
            return new String(result, 0);
         }

         value += -table[position];
         position++;
      }
   }

   static {
      byte[] table = new byte[]{87, -100, -83, 28, -30, -11, 0, 42, -42, -3, 12, -8, 6, -13};
      encodedTag = table;
      decodeSeed = 36;
   }
}
