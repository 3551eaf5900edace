package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two ints with a PulseReading3 array. ArrayPayloadCreator writes and restores the array and both ints.
 */
public class IntAndItemArray implements ContentParcelable {
    public static final Parcelable.Creator<IntAndItemArray> CREATOR = new ArrayPayloadCreator();
    public final PulseReading3[] entries;
    public final int first;
    public final int second;

    IntAndItemArray(int first, int second, PulseReading3[] entries) {
        this.first = first;
        this.second = second;
        this.entries = entries;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        ArrayPayloadCreator.writeToParcel(this, parcel, i);
    }
}
