/*
 * Parcel codec for LinkPreview. write emits eight fields under ids 1 to 8 plus the version under
 * 1000. readFromParcel reads them back by id until the end position from zza.僅輸入原文, then calls the
 * nine-argument constructor. Ids 3 and 4 carry a Uri and a list of PairInfo, and the other six ids
 * carry strings.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

import java.util.ArrayList;

public class ShareInfoCreator implements Parcelable.Creator {
  private static final byte[] ENCODED_BYTES = {81, -90, 69, 127, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
  private static int seed = 106;

  /**
   * Length is 26 - lengthFactor*4 and the first byte is 79 + valueFactor*3. Each later byte adds
   * the next table byte and 7 to the previous value. Because cursor is incremented before use, the
   * first read is at index 4 - cursorFactor*2.
   */
  private static String decodeString(int lengthFactor, int valueFactor, int cursorFactor) {
    int index = -1;
    int length = 26 - lengthFactor * 4;
    int value = valueFactor * 3 + 79;
    byte[] table = ENCODED_BYTES;
    int cursor = 3 - cursorFactor * 2;
    byte[] bytes = new byte[length];
    int last = length - 1;

    if (table == null) {
      value = cursor + last + 7;
    }

    // index starts at -1 and is incremented before each store, so the bytes written run from 0
    // through last.
    while (true) {
      index++;
      bytes[index] = (byte) value;
      if (index == last) {
        break;
      }
      cursor++;
      value = value + table[cursor] + 7;
    }

    return new String(bytes, 0);
  }

  /**
   * The caller's flags i go only to writeParcelable for the link Uri. Every other field is written
   * without them.
   */
  static void write(LinkPreview linfPreview, Parcel parcel, int i) {
    int header = ParcelUtils.beginObjectHeader(parcel);
    ParcelUtils.writeString(parcel, 1, linfPreview.getTitle(), false);
    ParcelUtils.writeInt(parcel, 1000, linfPreview.version);
    ParcelUtils.writeString(parcel, 2, linfPreview.getSubtitle(), false);
    ParcelUtils.writeParcelable(parcel, 3, linfPreview.getLink(), i, false);
    ParcelUtils.writeParcelableList(parcel, 4, linfPreview.getItems(), false);
    ParcelUtils.writeString(parcel, 5, linfPreview.getAuthor(), false);
    ParcelUtils.writeString(parcel, 6, linfPreview.getDescription(), false);
    ParcelUtils.writeString(parcel, 7, linfPreview.getCategory(), false);
    ParcelUtils.writeString(parcel, 8, linfPreview.getTag(), false);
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
   * Local names do not follow the getters. By id, slot 1 holds what write took from getTitle, 2
   * getSubtitle, 3 getLink, 4 getItems, 5 getAuthor, 6 getDescription, 7 getCategory and 8 getTag.
   * A missing id leaves its local null, or 0 for the version.
   */
  public LinkPreview readFromParcel(Parcel parcel) {
    int validated = zza.僅輸入原文(parcel);
    int header = 0;
    String name = null;
    String influencerId = null;
    Uri profileImageUrl = null;
    ArrayList posts = null;
    String name2 = null;
    String text = null;
    String socialBlade = null;
    String instagram = null;
    while (parcel.dataPosition() < validated) {
      int field = zza.難經本義(parcel);
      switch (zza.難經本義(field)) {
        case 1:
          name = zza.三難(parcel, field);
          break;
        case 2:
          influencerId = zza.三難(parcel, field);
          break;
        case 3:
          profileImageUrl = zza.難經本義(parcel, field, Uri.CREATOR);
          break;
        case 4:
          posts = zza.難經本義卷上(parcel, field, PairInfo.CREATOR);
          break;
        case 5:
          name2 = zza.三難(parcel, field);
          break;
        case 6:
          text = zza.三難(parcel, field);
          break;
        case 7:
          socialBlade = zza.三難(parcel, field);
          break;
        case 8:
          instagram = zza.三難(parcel, field);
          break;
        case 1000:
          header = zza.論寸口脈與經經脈榮衛度數(parcel, field);
          break;
        // Ids this reader does not know are handed to zza.僅輸入原文 with their header.
        default:
          zza.僅輸入原文(parcel, field);
      }
    }
    // Reached only when the last field ran past the end position; the message ends with that
    // position.
    if (parcel.dataPosition() != validated) {
      throw new zza.zza_2(decodeString(ENCODED_BYTES[16] - 1, ENCODED_BYTES[16] - 1, ENCODED_BYTES[16] - 1).intern() + validated, parcel);
    }
    return new LinkPreview(header, name, influencerId, profileImageUrl, posts, name2, text, socialBlade, instagram);
  }

  /**
   * Returns an array of the given size with every slot null.
   */
  public LinkPreview[] createArray(int size) {
    return new LinkPreview[size];
  }
}
