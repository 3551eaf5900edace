/*
 * Reads and writes a record of kind and text as a parcel, keeping the same field ids on both
 * sides. writeToParcel places kind as field 1 and text as field 2 inside an object header.
 * fromParcel reads field headers until the recorded end, keeps fields 1 and 2, hands any other id
 * to zza.僅輸入原文, and then checks that reading stopped exactly at that end.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class ServiceInfoCreator implements Parcelable.Creator {
  private static final byte[] encodedBytes = new byte[]{85, -106, -100, -22, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
  private static int seed = 147;

  // Decodes a string from the encoded table.
  private static String decodeString(int stringSize, int baseOffset, int start) {
    // Length is 26 - 2 * stringSize and the first byte is start * 3 + 79; each later byte adds
    // data[offset] + 7, with offset starting one past baseOffset + 4.
    int length = 26 - stringSize * 2;
    int offset = baseOffset + 4;
    int index = 0;
    byte[] data = encodedBytes;
    int decoded = start * 3 + 79;
    byte[] result = new byte[length];
    int lastIndex = length - 1;
    if (data == null) {
      decoded = lastIndex + offset + 7;
    }

    while(true) {
      ++offset;
      result[index] = (byte)decoded;
      if (index++ == lastIndex) {
        return (new String(result, 0));
      }

      decoded += data[offset] + 7;
    }
  }

  static void writeToParcel(TextItem2 serviceData, Parcel out, int flags) {
    int spot = ParcelUtils.beginObjectHeader(out);
    ParcelUtils.writeInt(out, 1, serviceData.kind);
    ParcelUtils.writeString(out, 2, serviceData.text, false);
    ParcelUtils.finishHeader(out, spot);
  }

  @Override
  public Object createFromParcel(Parcel in) {
    return fromParcel(in);
  }

  @Override
  public Object[] newArray(int size) {
    return newItemArray(size);
  }

  public TextItem2 fromParcel(Parcel in) {
    int parcelableSize = zza.僅輸入原文(in);
    int kind = 0;
    String text = null;
    // Unknown field ids keep their default values, kind 0 and text null.
    while(in.dataPosition() < parcelableSize) {
      int fieldId = zza.難經本義(in);
      switch(zza.難經本義(fieldId)) {
        case 1:
          kind = zza.論寸口脈與經經脈榮衛度數(in, fieldId);
          break;
        case 2:
          text = zza.三難(in, fieldId);
          break;
        default:
          zza.僅輸入原文(in, fieldId);
      }
    }

    // Reading past the recorded end throws, with the expected size appended to a decoded message.
    if (in.dataPosition() != parcelableSize) {
      throw new zza.zza_2(decodeString(encodedBytes[16] -1, -encodedBytes[16] , -encodedBytes[16] + 1).intern() + parcelableSize, in);
    } else {
      return new TextItem2(kind, text);
    }
  }

  /**
   * Returns a new array of the requested size with every slot null.
   */
  public TextItem2[] newItemArray(int size) {
    return new TextItem2[size];
  }
}
