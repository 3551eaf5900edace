package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value holder containing two ints and two boolean flags.
 */
public class IntBoolBoolTuple implements ContentParcelable {
    /**
     * IntPairTwoFlagCreator parcels this type.
     */
    public static final Parcelable.Creator<IntBoolBoolTuple> CREATOR = new IntPairTwoFlagCreator();
    public final boolean flagA;
    public final boolean flagB;
    public final int first;
    public final int second;

    /**
     * Argument order is first, second, flagA, flagB. Swapping the two booleans in a call site
     * would go unnoticed by the compiler.
     */
    IntBoolBoolTuple(int first, int second, boolean flagA, boolean flagB) {
        this.first = first;
        this.second = second;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IntPairTwoFlagCreator.writeToParcel(this, parcel, i);
    }
}
