package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class IntRange implements ContentParcelable {
    public static final Parcelable.Creator<IntRange> CREATOR = new IntPairCreator2();
    public final int high;
    public final int low;

    /**
     * The constructor takes low before high, though the fields are declared high first; callers
     * must pass low first.
     */
    IntRange(int low, int high) {
        this.low = low;
        this.high = high;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IntPairCreator2.writeRecord(this, dest, flags);
    }
}
