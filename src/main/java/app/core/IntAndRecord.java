package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * NestedPayloadCreator parcels this type. The nested ParcelableRecord uses its own creator's field
 * ids.
 */
public class IntAndRecord implements ContentParcelable {
    public static final Parcelable.Creator<IntAndRecord> CREATOR = new NestedPayloadCreator();
    public final int first;
    public final ParcelableRecord record;
    public final int second;

    IntAndRecord(int first, int second, ParcelableRecord parcelableRecord) {
        this.first = first;
        this.second = second;
        this.record = parcelableRecord;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        NestedPayloadCreator.writeToParcel(this, parcel, i);
    }
}
