/*
 * Raw Parcelable.Creator for ParcelHolder.Entry: createFromParcel builds an entry through its
 * Parcel constructor, and newArray returns a typed Entry array of the requested size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultParcelCreator4 implements Parcelable.Creator {
    ResultParcelCreator4() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createFromParcelImpl(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayImpl(size);
    }

    public ParcelHolder.Entry createFromParcelImpl(Parcel parcel) {
        return new ParcelHolder.Entry(parcel);
    }

    public ParcelHolder.Entry[] newArrayImpl(int size) {
        return new ParcelHolder.Entry[size];
    }
}
