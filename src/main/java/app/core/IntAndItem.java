package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two ints paired with a Group item.
 */
public class IntAndItem implements ContentParcelable {
    /**
     * IntPairParcelableCreator owns the parcel layout. The Group item is written and restored
     * there along with both ints.
     */
    public static final Parcelable.Creator<IntAndItem> CREATOR = new IntPairParcelableCreator();
    public final int first;
    public final Group item;
    public final int second;

    IntAndItem(int first, int second, Group group) {
        this.first = first;
        this.second = second;
        this.item = group;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IntPairParcelableCreator.writeToParcel(this, parcel, i);
    }
}
