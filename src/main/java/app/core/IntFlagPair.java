package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value holder containing two ints and a boolean flag.
 */
public class IntFlagPair implements ContentParcelable {
    /**
     * Same shape as IntBoolPair but parceled by IntFlagCreator, so the two layouts are kept
     * separately.
     */
    public static final Parcelable.Creator<IntFlagPair> CREATOR = new IntFlagCreator();
    public final boolean flag;
    public final int first;
    public final int second;

    IntFlagPair(int first, int second, boolean flag) {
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
        IntFlagCreator.writeToParcel(this, parcel, i);
    }
}
