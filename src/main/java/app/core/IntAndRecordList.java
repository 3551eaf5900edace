package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Two ints paired with a list of ParcelableRecords.
 */
public class IntAndRecordList implements ContentParcelable {
    /**
     * ListPayloadCreator writes the ParcelableRecord list and both ints. Each element is parceled
     * as a ParcelableRecord.
     */
    public static final Parcelable.Creator<IntAndRecordList> CREATOR = new ListPayloadCreator();
    public final int first;
    public final List<ParcelableRecord> records;
    public final int second;

    IntAndRecordList(int first, int second, List<ParcelableRecord> list) {
        this.first = first;
        this.second = second;
        this.records = list;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        ListPayloadCreator.writeToParcel(this, parcel, i);
    }
}
