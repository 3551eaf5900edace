/*
 * Writes typed fields into an Android Parcel as a series of id-tagged blocks, each with a header
 * that pairs the field id with its byte length. For variable-size values, writeHeader reserves a
 * length slot, the data is written, and writeBlockLength then seeks back to fill in the real size.
 * Fixed-size values use writeHeaderWithLength with a length known in advance. beginObjectHeader
 * and finishHeader use the same reserve-then-patch scheme for a whole object, so every field
 * written between them is counted in its length.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelUtils {
  // Writes a header with a placeholder length and returns where the data begins.
  private static int writeHeader(Parcel parcel, int id) {
    // Setting the upper 16 bits to all ones marks that the length is in the next int rather than
    // packed into this one.
    parcel.writeInt(id | 0xFFFF0000);
    // This placeholder is overwritten by writeBlockLength, so the position returned here must be
    // passed to it once the data is written.
    parcel.writeInt(0);
    return parcel.dataPosition();
  }
  
  // Short lengths share one int with the id; long ones get a second int.
  private static void writeHeaderWithLength(Parcel parcel, int id, int length) {
    // The upper half can hold at most 0xFFFF, and that value is the long-length marker, so a
    // length of exactly 65535 must also use the two-int form.
    if (length >= 65535) {
      parcel.writeInt(id | 0xFFFF0000);
      parcel.writeInt(length);
    } else {
      // For example, id 3 with length 4 packs to 0x00040003. This works only if the id fits in the
      // low 16 bits.
      parcel.writeInt(id | length << 16);
    } 
  }
  
  public static void writeStringList(Parcel parcel, int id, List<String> list, boolean writeNull) {
    // A null value is either left out entirely or, when writeNull is set, written as a header with
    // length 0. Every nullable writer below follows the same rule.
    if (list == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    // The platform writes the list, and the length patched in afterwards covers whatever bytes
    // that call produced.
    parcel.writeStringList(list);
    writeBlockLength(parcel, start);
  }
  
  /**
   * Opens an outer block with a fixed tag. The returned position must be passed to finishHeader
   * after all fields are written, or the length slot stays 0.
   */
  public static int beginObjectHeader(Parcel parcel) {
    return writeHeader(parcel, 20293);
  }
  
  public static void finishHeader(Parcel parcel, int start) {
    writeBlockLength(parcel, start);
  }
  
  public static void writeByte(Parcel parcel, int id, byte value) {
    writeHeaderWithLength(parcel, id, 4);
    // The byte is widened to an int so that it fills the declared length of 4.
    parcel.writeInt(value);
  }
  
  public static void writeFloat(Parcel parcel, int id, float value) {
    writeHeaderWithLength(parcel, id, 4);
    parcel.writeFloat(value);
  }
  
  public static void writeInt(Parcel parcel, int id, int value) {
    writeHeaderWithLength(parcel, id, 4);
    parcel.writeInt(value);
  }
  
  public static void writeLong(Parcel parcel, int id, long value) {
    // A long takes 8 bytes, so the header declares 8 instead of 4.
    writeHeaderWithLength(parcel, id, 8);
    parcel.writeLong(value);
  }
  
  public static void writeBundle(Parcel parcel, int id, Bundle bundle, boolean writeNull) {
    if (bundle == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    parcel.writeBundle(bundle);
    writeBlockLength(parcel, start);
  }
  
  public static void writeBinder(Parcel parcel, int id, IBinder binder, boolean writeNull) {
    if (binder == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    parcel.writeStrongBinder(binder);
    writeBlockLength(parcel, start);
  }
  
  public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags, boolean writeNull) {
    if (parcelable == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    parcelable.writeToParcel(parcel, flags);
    writeBlockLength(parcel, start);
  }
  
  public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
    if (value == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    parcel.writeString(value);
    writeBlockLength(parcel, start);
  }
  
  public static void writeIntList(Parcel parcel, int id, List<Integer> list, boolean writeNull) {
    if (list == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    // The element count comes first, then each value as a 4-byte int. Elements must be non-null
    // because each one is unboxed.
    int size = list.size();
    parcel.writeInt(size);
    for (int i = 0; i < size; i++)
      parcel.writeInt(list.get(i).intValue()); 
    writeBlockLength(parcel, start);
  }
  
  public static void writeBoolean(Parcel parcel, int id, boolean value) {
    writeHeaderWithLength(parcel, id, 4);
    // A boolean is stored as the int 1 or 0 in a 4-byte field.
    parcel.writeInt(value ? 1 : 0);
  }
  
  public static void writeByteArray(Parcel parcel, int id, byte[] bytes, boolean writeNull) {
    if (bytes == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    parcel.writeByteArray(bytes);
    writeBlockLength(parcel, start);
  }
  
  public static void writeIntArray(Parcel parcel, int id, int[] values, boolean writeNull) {
    if (values == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    parcel.writeIntArray(values);
    writeBlockLength(parcel, start);
  }
  
  public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] items, int flags, boolean writeNull) {
    if (items == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    int length = items.length;
    // The array length comes first. Each element is then written as 0 if null, or as a
    // size-prefixed item otherwise.
    parcel.writeInt(length);
    for (int i = 0; i < length; i++) {
      T item = items[i];
      if (item == null) {
        parcel.writeInt(0);
      } else {
        writeParcelableItem(parcel, item, flags);
      } 
    } 
    writeBlockLength(parcel, start);
  }
  
  public static void writeStringArray(Parcel parcel, int id, String[] values, boolean writeNull) {
    if (values == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    parcel.writeStringArray(values);
    writeBlockLength(parcel, start);
  }
  
  // Writes a presence flag and then the item, with the flag slot overwritten by the item's size.
  private static <T extends Parcelable> void writeParcelableItem(Parcel parcel, T item, int flags) {
    int flagPosition = parcel.dataPosition();
    parcel.writeInt(1);
    int dataStart = parcel.dataPosition();
    item.writeToParcel(parcel, flags);
    int end = parcel.dataPosition();
    // For example, if the item writes 24 bytes, the slot that first held 1 ends up holding 24. The
    // position is then restored to the end so later writes append.
    parcel.setDataPosition(flagPosition);
    parcel.writeInt(end - dataStart);
    parcel.setDataPosition(end);
  }
  
  // Fills in the length slot written just before the given start position.
  private static void writeBlockLength(Parcel parcel, int start) {
    int end = parcel.dataPosition();
    // The slot is 4 bytes before start, where writeHeader left the placeholder. For example, start
    // 8 and end 28 stores 20 at position 4, then the position returns to 28.
    parcel.setDataPosition(start - 4);
    parcel.writeInt(end - start);
    parcel.setDataPosition(end);
  }
  
  public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int id, List<T> list, boolean writeNull) {
    if (list == null) {
      if (writeNull)
        writeHeaderWithLength(parcel, id, 0); 
      return;
    } 
    int start = writeHeader(parcel, id);
    int size = list.size();
    parcel.writeInt(size);
    for (int i = 0; i < size; i++) {
      T item = list.get(i);
      if (item == null) {
        parcel.writeInt(0);
      } else {
        // Items are always written with flags 0, because this method takes no flags argument.
        writeParcelableItem(parcel, item, 0);
      } 
    } 
    writeBlockLength(parcel, start);
  }
}
