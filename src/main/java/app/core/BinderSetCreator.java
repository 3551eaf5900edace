/*
 * Writes a ParcelableRequest2 into a Parcel and reads it back as numbered fields. writeToParcel
 * puts the version code at field 1 and four binders at fields 3 to 6 between a header start and
 * finish. readFromParcel walks fields up to the end offset, fills the matching local for each
 * known id and skips the rest, then checks that reading stopped exactly at the end. The
 * Parcelable.Creator methods forward to readFromParcel and createArray.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class BinderSetCreator implements Parcelable.Creator {
  private static final byte[] keyBytes = {91, 86, -66, 19, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
  private static int seed = 139;

  /**
   * Field 2 is not written, so the reader's switch has no case for it; ids here must stay in step
   * with the case labels in readFromParcel.
   */
  static void writeToParcel(ParcelableRequest2 request, Parcel parcel, int flags) {
    int header = ParcelUtils.beginObjectHeader(parcel);
    ParcelUtils.writeInt(parcel, 1, request.versionCode);
    ParcelUtils.writeBinder(parcel, 3, request.listenerAsBinder(), false);
    ParcelUtils.writeBinder(parcel, 4, request.optionsAsBinder(), false);
    ParcelUtils.writeBinder(parcel, 5, request.contextAsBinder(), false);
    ParcelUtils.writeBinder(parcel, 6, request.requestAsBinder(), false);
    ParcelUtils.finishHeader(parcel, header);
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return this.readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    return this.createArray(size);
  }

  /**
   * Fields may come in any order; any binder whose field is absent stays null and the version
   * stays 0.
   */
  public ParcelableRequest2 readFromParcel(Parcel parcel) {
    int end = zza.僅輸入原文(parcel);
    int versionCode = 0;
    IBinder listenerBinder = null;
    IBinder optionsBinder = null;
    IBinder contextBinder = null;
    IBinder requestBinder = null;

    while(parcel.dataPosition() < end) {
      int header = zza.難經本義(parcel);
      // Case labels match the field numbers used by writeToParcel.
      switch (zza.難經本義(header)) {
        case 1:
          versionCode = zza.論寸口脈與經經脈榮衛度數(parcel, header);
          break;
        case 3:
          listenerBinder = zza.論太過不及等反常脈象(parcel, header);
          break;
        case 4:
          optionsBinder = zza.論太過不及等反常脈象(parcel, header);
          break;
        case 5:
          contextBinder = zza.論太過不及等反常脈象(parcel, header);
          break;
        case 6:
          requestBinder = zza.論太過不及等反常脈象(parcel, header);
          break;
        // Unknown ids are passed to zza with their header so the loop moves past them rather than
        // stopping.
        default:
          zza.僅輸入原文(parcel, header);
      }
    }

    // Ending anywhere but the recorded end offset means the data did not line up with its header,
    // and an exception carrying the end offset is thrown instead of a half-built object.
    if (parcel.dataPosition() != end) {
      int offset = keyBytes[16] - 1;
      throw new zza.zza_2(decodeString(offset, offset, -keyBytes[16]).intern() + end, parcel);
    } else {
      return new ParcelableRequest2(versionCode, listenerBinder, optionsBinder, contextBinder, requestBinder);
    }
  }

  // Decodes a string hidden in keyBytes.
  private static String decodeString(int valueBase, int lengthBase, int index){
    int length = 26 - (lengthBase*4);
    int value = (valueBase*4)+79;
    int keyIndex = index+4;
    byte[] source = keyBytes;
    int currentCharIndex = 0;
    byte[] charCodes = new byte[length];
    int lastIndex = length - 1;

    if (source == null) {
      value = value + lastIndex + 7;
    }

    while (true) {
      charCodes[currentCharIndex] = (byte)value;
      if (currentCharIndex == lastIndex) {
        return new String(charCodes,0);
      }
      keyIndex++;
      byte delta = source[keyIndex];
      currentCharIndex++;
      value = value + delta + 7;
    }
  }

  /**
   * Returns an array of nulls, sized by the caller.
   */
  public ParcelableRequest2[] createArray(int size) {
    return new ParcelableRequest2[size];
  }

}
