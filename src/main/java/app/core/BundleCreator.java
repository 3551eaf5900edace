package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator for BundleParcelable, which reads its bundle from the parcel itself. */
final class BundleCreator implements Parcelable.Creator<BundleParcelable> {
    @Override
    public BundleParcelable createFromParcel(Parcel parcel) {
        return new BundleParcelable(parcel);
    }

    @Override
    public BundleParcelable[] newArray(int size) {
        return new BundleParcelable[size];
    }
}
