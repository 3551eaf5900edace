package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Range implements ContentParcelable {
    public static final Parcelable.Creator<Range> CREATOR = new IntPairCreator();
    public final int low;
    public final int high;

    Range(int low, int high) {
        this.low = low;
        this.high = high;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IntPairCreator.writeRecord(this, dest, flags);
    }
}

