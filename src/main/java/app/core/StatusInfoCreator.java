/*
 * Rebuilds StatusInfo objects from a Parcel and allocates typed arrays, with the untyped
 * Parcelable.Creator methods delegating to the typed ones.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class StatusInfoCreator implements Parcelable.Creator{
    @Override
    public Object createFromParcel(Parcel in) {
        return createStatus(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newStatusArray(size);
    }

    public StatusInfo createStatus(Parcel in) {
        return new StatusInfo(in);
    }

    public StatusInfo[] newStatusArray(int size) {
        return new StatusInfo[size];
    }
}
