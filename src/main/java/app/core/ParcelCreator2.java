/*
 * Rebuilds a T from a Parcel with a given ClassLoader, and makes T arrays.
 */
package app.core;

import android.os.Parcel;

public interface ParcelCreator2<T> {
  T createFromParcel(Parcel parcel, ClassLoader classLoader);

  T[] newArray(int size);
}
