/*
 * Immutable parcel value pairing a code and a size with a Label payload. ContainerRecordCreator
 * writes instances and, as CREATOR, rebuilds them from a Parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexedValueParcel implements ContentParcelable {
    public static final Parcelable.Creator<IndexedValueParcel> CREATOR = new ContainerRecordCreator();
    public final Label payload;
    public final int size;
    public final int code;

    IndexedValueParcel(int code, int size, Label payload) {
        this.code = code;
        this.size = size;
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ContainerRecordCreator.writeFields(this, dest, flags);
    }
}
