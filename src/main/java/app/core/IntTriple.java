package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value holder containing three ints.
 */
public class IntTriple implements ContentParcelable {
    /**
     * RecordCountsCreator defines the parcel layout of the three ints. Changing these fields means
     * changing that creator too.
     */
    public static final Parcelable.Creator<IntTriple> CREATOR = new RecordCountsCreator();
    public final int first;
    public final int second;
    public final int third;

    IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Delegates all writing so that reading and writing share one creator.
        RecordCountsCreator.writeToParcel(this, parcel, i);
    }
}
