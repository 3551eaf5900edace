/*
 * Writes Options to a Parcel and reads them back as tagged fields: booleans under ids 1 and 2 and
 * an int under id 1000. Reading loops field by field until the parcel position reaches the end
 * position returned by zza.僅輸入原文 at the start. The error message for a parcel that overruns that
 * end is built by decodeString.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class FlagPairCreator implements Parcelable.Creator {
  private static final byte[] ENCODED_BYTES = {36, -97, 91, 81, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
  private static int seed = 206;

  /**
   * Produces lengthFactor*2+26 bytes. The first byte is 79 - valueFactor*2, and each later byte is
   * the previous value minus the table byte at cursor, plus 7. The cursor starts at
   * cursorFactor*2+4 and advances by one per byte.
   */
  private static String decodeString(int cursorFactor, int lengthFactor, int valueFactor) {
    int index = 0;
    int length = lengthFactor * 2 + 26;
    int value = 79 - valueFactor * 2;
    int cursor = cursorFactor * 2 + 4;
    byte[] table = ENCODED_BYTES;
    byte[] bytes = new byte[length];

    if (table == null) {
      int saved = cursor;
      cursor++;
      value = saved + -length + 7;
    }

    while (true) {
      bytes[index] = (byte) value;
      if (++index == length) {
        break;
      }
      byte delta = table[cursor];
      cursor++;
      value = value + -delta + 7;
    }

    // The hibyte form of the String constructor turns each byte into the char with that low byte
    // and a zero high byte.
    return new String(bytes, 0);
  }

  /**
   * Ids must match readFromParcel: isFlagB goes under id 1, isFlagA under id 2 and value under id
   * 1000. The position from beginObjectHeader is handed back to finishHeader.
   */
  static void write(Options options, Parcel parcel, int i) {
    int header = ParcelUtils.beginObjectHeader(parcel);
    ParcelUtils.writeBoolean(parcel, 1, options.isFlagB());
    ParcelUtils.writeInt(parcel, 1000, options.value);
    ParcelUtils.writeBoolean(parcel, 2, options.isFlagA());
    ParcelUtils.finishHeader(parcel, header);
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    return createArray(size);
  }

  /**
   * Each field is read by its id, so order in the parcel does not matter. Id 1 becomes the second
   * constructor argument, id 2 the third and id 1000 the first. Any id that is absent keeps false
   * or 0.
   */
  public Options readFromParcel(Parcel parcel) {
    int validated = zza.僅輸入原文(parcel);
    int header = 0;
    boolean enabled = false;
    boolean premium = false;
    while (parcel.dataPosition() < validated) {
      int field = zza.難經本義(parcel);
      switch (zza.難經本義(field)) {
        case 1:
          enabled = zza.難經本義卷上(parcel, field);
          break;
        case 2:
          premium = zza.難經本義卷上(parcel, field);
          break;
        case 1000:
          header = zza.論寸口脈與經經脈榮衛度數(parcel, field);
          break;
        default:
          // Ids this reader does not know are handed to zza.僅輸入原文 with their header.
          zza.僅輸入原文(parcel, field);
      }
    }
    // After the loop the position is at or beyond the end, so this throws only when the last field
    // ran past it; the message ends with the end position.
    if (parcel.dataPosition() != validated) {
      throw new zza.zza_2(decodeString(ENCODED_BYTES[16] + 1, ENCODED_BYTES[16] + 1, ENCODED_BYTES[16] + 1).intern() + validated, parcel);
    }
    return new Options(header, enabled, premium);
  }

  /**
   * Returns an array of the given size with every slot null.
   */
  public Options[] createArray(int size) {
    return new Options[size];
  }
}
