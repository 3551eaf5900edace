/*
 * Reads and writes ModelInfo in the safe-parcel layout, where each field is tagged with an id
 * inside an object header. writeToParcel emits ids 1, 1000, 2 and 3. parseFromParcel reads tagged
 * fields until the header's end position, assigns them by id and then checks that it stopped
 * exactly at the end. The two Parcelable.Creator methods just delegate to parseFromParcel and
 * createArray.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ResultCreator3 implements Parcelable.Creator {
   private static final byte[] ENCODED_STRINGS = new byte[]{81, -54, 87, 110, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
   private static int KEY = 44;

   // Decodes an obfuscated string from ENCODED_STRINGS.
   private static String decode(int start, int offset, int lengthSeed) {
      int length = 26 - lengthSeed * 4;
      int index = 3 - offset * 4;
      int pos = 0;
      byte[] data = ENCODED_STRINGS;
      int value = start * 3 + 79;
      byte[] out = new byte[length];
      int last = length - 1;
      if(data == null) {
         value = value + -index + 7;
      }

      while(true) {
         out[pos] = (byte)value;
         if(pos++ == last) {
            return new String(out, 0);
         }

         index++;
         value = value + -data[index] + 7;
      }
   }

   static void writeToParcel(ModelInfo info, Parcel parcel, int flags) {
      // The header returned here must be passed to finishHeader after the last field, so that a
      // reader can find where this object ends.
      int header = ParcelUtils.beginObjectHeader(parcel);
      ParcelUtils.writeString(parcel, 1, info.name, false);
      ParcelUtils.writeInt(parcel, 1000, info.versionCode);
      ParcelUtils.writeString(parcel, 2, info.label, false);
      ParcelUtils.writeString(parcel, 3, info.value, false);
      ParcelUtils.finishHeader(parcel, header);
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.parseFromParcel(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public ModelInfo parseFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String name = null;
      String label = null;
      String value = null;
      int versionCode = 0;

      // Field order in the parcel does not matter, because each field is chosen by its id and not
      // by its position.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            name = SafeParcelReader.createString(parcel, header);
            break;
         case 2:
            label = SafeParcelReader.createString(parcel, header);
            break;
         case 3:
            value = SafeParcelReader.createString(parcel, header);
            break;
         case 1000:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         // Ids other than 1, 2, 3 and 1000 are skipped, so a parcel that carries extra fields
         // still parses.
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // A field that ran past the header's end leaves the position beyond end, and that is
      // reported as a ParseException whose message ends with the end value.
      if(parcel.dataPosition() != end) {
         int index = ENCODED_STRINGS[16] + 1;
         throw new SafeParcelReader.ParseException(decode(index, index, index).intern() + end, parcel);
      } else {
         // A field missing from the parcel keeps its default: null for the three strings and 0 for
         // versionCode.
         return new ModelInfo(versionCode, name, label, value);
      }
   }

   /**
    * The array's slots start as null; the Parcel framework fills them.
    */
   public ModelInfo[] createArray(int size) {
      return new ModelInfo[size];
   }
}
