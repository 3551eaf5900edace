package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parceling goes through IntPairReader, which is also the CREATOR, so the read and write layouts
 * live in one class.
 */
public class IntPair3 implements ContentParcelable {
    public static final Parcelable.Creator<IntPair3> CREATOR = new IntPairReader();
    public final int first;
    public final int second;

    IntPair3(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IntPairReader.writeRecord(this, dest, flags);
    }
}
