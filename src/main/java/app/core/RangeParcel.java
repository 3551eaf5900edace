/*
 * Parcel value holding a minimum and a maximum integer, written and read by SafePairCreator.
 * Nothing here checks that minValue is not greater than maxValue.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class RangeParcel implements ContentParcelable {
    public static final Parcelable.Creator<RangeParcel> CREATOR = new SafePairCreator();
    public final int minValue;
    public final int maxValue;

    RangeParcel(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafePairCreator.writePair(this, dest, flags);
    }
}
