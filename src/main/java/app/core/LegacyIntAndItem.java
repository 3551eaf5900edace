package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deprecated holder of two ints and a PulseReading3.
 */
@Deprecated
public class LegacyIntAndItem implements ContentParcelable {
    public static final Parcelable.Creator<LegacyIntAndItem> CREATOR = new IntPairObjectCreator();
    public final int first;
    public final PulseReading3 entry;
    public final int second;

     LegacyIntAndItem(int first, int second, PulseReading3 pulseRecord) {
        this.first = first;
        this.second = second;
        this.entry = pulseRecord;
    }

    @Override // android.os.Parcelable
     public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
     public void writeToParcel(Parcel parcel, int i) {
        IntPairObjectCreator.writeToParcel(this, parcel, i);
    }
}
