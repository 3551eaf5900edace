package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Two ints paired with a list.
 */
public class IntAndList implements ContentParcelable {
    /**
     * IntPairListCreator reads and writes this type. items has no public modifier, so only
     * app.core code reads it directly.
     */
    public static final Parcelable.Creator<IntAndList> CREATOR = new IntPairListCreator();
    public final int first;
    final List<Group> items;
    public final int second;

    IntAndList(int first, int second, List<Group> list) {
        this.first = first;
        this.second = second;
        this.items = list;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IntPairListCreator.writeToParcel(this, parcel, i);
    }
}
