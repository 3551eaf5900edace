/*
 * Opens an activity when the message dialog's second button is pressed. The handler builds an
 * action string from the class's byte table with decryptString and starts an Intent with that
 * action through the fragment it was created for, so the fragment must still be attached when the
 * click arrives.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

class MessageDialogClickListener implements DialogInterface.OnClickListener {
   private static final byte[] encodedBytes = new byte[]{(byte)44, (byte)47, (byte)-126, (byte)-90, (byte)-20, (byte)3, (byte)-21, (byte)-4, (byte)-1, (byte)-2, (byte)47, (byte)-58, (byte)-22, (byte)-7, (byte)59, (byte)-58, (byte)-9, (byte)-24, (byte)4, (byte)-13, (byte)-6, (byte)57, (byte)-44, (byte)7, (byte)-22, (byte)-18, (byte)10, (byte)2, (byte)-25, (byte)-15, (byte)8, (byte)8, (byte)-25, (byte)-7, (byte)-11, (byte)1, (byte)-10, (byte)7};
   private static int seed = 200;
   final MessageDialogFragment2 dialog;

   MessageDialogClickListener(MessageDialogFragment2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int i) {
      MessageDialogFragment2 target = this.dialog;
      // One table byte sets the read offset and, plus one, the starting-value key, so the two
      // arguments are tied together.
      byte key = encodedBytes[8];
      int valueKey = key + 1;
      Intent intent = new Intent(decryptString(encodedBytes[35] - 1, key, valueKey).intern());
      target.startActivity(intent);
   }

   /**
    * Builds a string of lengthKey*2+35 chars; lengthKey 1, for example, gives 37. The first char
    * is 97-valueKey*2, and each later char is the previous one minus the next table byte minus 7,
    * with bytes read from index offsetKey+5 onward.
    */
   private static String decryptString(int lengthKey, int offsetKey, int valueKey) {
      byte[] data = encodedBytes;
      int length = lengthKey * 2 + 35;
      int value = 97 - valueKey * 2;
      int outIndex = -1;
      int position = offsetKey + 4;
      byte[] out = new byte[length];
      int last = length - 1;
      if(data == null) {
         value = position + -last - 7;
      }

      while(true) {
         position++;
         ++outIndex;
         out[outIndex] = (byte)value;
         if(outIndex == last) {
            // With a high byte of zero this String constructor turns each byte into a char in the
            // range 0 to 255, so negative bytes wrap upward.
            return new String(out, 0);
         }

         value = value + -data[position] + -7;
      }
   }
}
