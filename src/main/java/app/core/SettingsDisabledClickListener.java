/*
 * Handles the OK button of SettingsDisabledDialog. It starts an activity through that dialog
 * fragment, using an Intent whose action string decryptString builds from this class's byte table.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

class SettingsDisabledClickListener implements DialogInterface.OnClickListener {
   private static final byte[] encodedBytes = new byte[]{(byte)107, (byte)73, (byte)8, (byte)64, (byte)-13, (byte)10, (byte)-14, (byte)3, (byte)6, (byte)5, (byte)54, (byte)-69, (byte)14, (byte)-15, (byte)0, (byte)11, (byte)-5, (byte)7, (byte)-12, (byte)69, (byte)-30, (byte)-3, (byte)12, (byte)2, (byte)-19, (byte)11, (byte)-6, (byte)1, (byte)-17, (byte)12, (byte)4, (byte)-6, (byte)3, (byte)15, (byte)-2, (byte)-26, (byte)12, (byte)14, (byte)-15, (byte)0, (byte)11, (byte)-5, (byte)7, (byte)-12};
   private static int seed = 200;
   final SettingsDisabledDialog dialog;

   SettingsDisabledClickListener(SettingsDisabledDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int dialogId) {
      SettingsDisabledDialog target = this.dialog;
      byte key = encodedBytes[14];
      // A single table byte serves as both the length key and the value key, and the negated
      // second entry sets the read offset.
      Intent intent = new Intent(decryptString(key, key, -encodedBytes[27]).intern());
      target.startActivity(intent);
   }

   /**
    * Builds a string of 41-lengthKey*4 chars; lengthKey 1, for example, gives 37. The first char
    * is valueKey*2+97, and each later char subtracts the next table byte, read from index
    * offsetKey+5 onward, with no extra constant. outIndex starts at 0 and advances only after the
    * end check.
    */
   private static String decryptString(int lengthKey, int valueKey, int offsetKey) {
      int length = 41 - lengthKey * 4;
      int position = offsetKey + 4;
      int outIndex = 0;
      byte[] data = encodedBytes;
      int value = valueKey * 2 + 97;
      byte[] out = new byte[length];
      int last = length - 1;
      if(data == null) {
         value = last + -position;
      }

      while(true) {
         position++;
         out[outIndex] = (byte)value;
         if(outIndex == last) {
            return new String(out, 0);
         }

         outIndex++;
         value += -data[position];
      }
   }
}
