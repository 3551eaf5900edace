package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value holder containing two ints and a boolean flag.
 */
public class IntBoolPair implements ContentParcelable {
    /**
     * IntPairFlagCreator owns the layout. The boolean flag travels with both ints, and field
     * changes must be mirrored there.
     */
    public static final Parcelable.Creator<IntBoolPair> CREATOR = new IntPairFlagCreator();
    public final boolean flag;
    public final int first;
    public final int second;

    IntBoolPair(int first, int second, boolean flag) {
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IntPairFlagCreator.writeToParcel(this, parcel, i);
    }
}
