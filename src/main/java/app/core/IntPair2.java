/*
 * Immutable parcelable holding two ints. Writing is delegated to IntPairParcel.write, and CREATOR
 * is an IntPairParcel instance used to read it back.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pair of int values.
 */
public class IntPair2 implements ContentParcelable {
    public static final Parcelable.Creator<IntPair2> CREATOR = new IntPairParcel();
    public final int first;
    public final int second;

    /**
     * Package-private, so instances outside the package come through CREATOR.
     */
    IntPair2(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IntPairParcel.write(this, dest, flags);
    }
}
