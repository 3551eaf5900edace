/*
 * Recreates DisplayItem objects from a Parcel and allocates arrays of them. The generic Creator
 * methods delegate to the typed ones.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    return createItem(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    return createArray(size);
  }

  public DisplayItem createItem(Parcel parcel) {
    return new DisplayItem(parcel);
  }

  public DisplayItem[] createArray(int size) {
    return new DisplayItem[size];
  }
}
