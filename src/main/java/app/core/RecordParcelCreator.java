/*
 * Writes ChapterInfo records to a Parcel and reads them back as the Parcelable.Creator for that
 * type. writeRecord puts the order int and seven strings under ids 1 to 8 inside an object header.
 * readRecord reads fields up to the end position and assigns each value by the same ids, so the
 * two numberings must stay in step. Any field that is absent from the parcel keeps its default, 0
 * or null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class RecordParcelCreator implements Parcelable.Creator {
  static void writeRecord(ChapterInfo self, Parcel out, int flags) {
    int header = ParcelUtils.beginObjectHeader(out);
    ParcelUtils.writeInt(out, 1, self.order);
    ParcelUtils.writeString(out, 2, self.title, false);
    ParcelUtils.writeString(out, 3, self.subtitle, false);
    ParcelUtils.writeString(out, 4, self.firstPart, false);
    ParcelUtils.writeString(out, 5, self.pulseDetail, false);
    ParcelUtils.writeString(out, 6, self.secondPart, false);
    ParcelUtils.writeString(out, 7, self.sizeOverview, false);
    ParcelUtils.writeString(out, 8, self.thirdPart, false);
    ParcelUtils.finishHeader(out, header);
  }

  public RecordParcelCreator() {}

  @Override
  public Object createFromParcel(Parcel in) {
    return readRecord(in);
  }

  @Override
  public Object[] newArray(int size) {
    return newRecordArray(size);
  }

  public ChapterInfo readRecord(Parcel in) {
    int order = 0;
    String title = null;
    String subtitle = null;
    String firstPart = null;
    String pulseDetail = null;
    String secondPart = null;
    String sizeOverview = null;
    String thirdPart = null;
    // end limits the loop. A header whose id is outside 1 to 8 goes to the default branch, so
    // reading continues with the next field.
    int end = zza.僅輸入原文(in);
    while (in.dataPosition() < end) {
      int header = zza.難經本義(in);
      switch (zza.難經本義(header)) {
        case 1:
          order = zza.論寸口脈與經經脈榮衛度數(in, header);
          break;
        case 2:
          title = zza.三難(in, header);
          break;
        case 3:
          subtitle = zza.三難(in, header);
          break;
        case 4:
          firstPart = zza.三難(in, header);
          break;
        case 5:
          pulseDetail = zza.三難(in, header);
          break;
        case 6:
          secondPart = zza.三難(in, header);
          break;
        case 7:
          sizeOverview = zza.三難(in, header);
          break;
        case 8:
          thirdPart = zza.三難(in, header);
          break;
        default:
          zza.僅輸入原文(in, header);
          break;
      }
    }
    // Reading must stop exactly at end. If a field read moves past it, an exception is thrown
    // whose message ends with the end position.
    if (in.dataPosition() != end) {
      int key;
      throw new zza.zza_2(decodeString(key = encodedData[16] + 1, key, key).intern() + end, in);
    }
    ChapterInfo record = new ChapterInfo(
        order,
        title,
        subtitle,
        firstPart,
        pulseDetail,
        secondPart,
        sizeOverview,
        thirdPart);
    return record;
  }

  public ChapterInfo[] newRecordArray(int size) {
    return new ChapterInfo[size];
  }

  private static int decodeSeed = 25+150;
  private static final byte[] encodedData = new byte[]{8,-75,-68,-79,-32,24,-6,7,20,11,4,75,-58,-4,7,4,-1,25,8,75,-76,17,-10,28,76,-62,-2,17,46};

  // 解码内嵌的字符串
  private static String decodeString(int lengthKey, int startKey, int offsetKey) {
    // Builds a string of 26 - 3 * lengthKey bytes; for example, lengthKey 2 gives 20 bytes. The
    // first byte is 79 - 3 * startKey, and each later byte is the previous one minus the next
    // table entry plus 7. Table reads start at index 4 - 2 * offsetKey and move upward. The
    // String(byte[], int) constructor turns each byte into a char with high byte 0.
    byte[] data = encodedData;
    int current = 79 - startKey * 3;
    int length = 26 - lengthKey * 3;
    int offset = 3 - offsetKey * 2;
    int index = 0;
    byte[] decoded = new byte[length];
    if (data == null) {
      current = current + -length + 7;
    }

    while (true) {
      offset++;
      decoded[index++] = (byte) current;
      if (index == length) return new String(decoded, 0);
      current = current + -data[offset] + 7;
    }
  }
}
