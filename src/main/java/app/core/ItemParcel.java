/*
 * Parcel value holding a kind, a count and a UriBundle payload. SafeBundleCreator does both the
 * writing and, as CREATOR, the reading.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemParcel implements ContentParcelable {
    public static final Parcelable.Creator<ItemParcel> CREATOR = new SafeBundleCreator();
    public final int kind;
    public final UriBundle payload;
    public final int count;

    ItemParcel(int kind, int count, UriBundle payload) {
        this.kind = kind;
        this.count = count;
        this.payload = payload;
    }

    /**
     * The public constructor fixes kind at 1. Only the package-private three-argument constructor
     * accepts any other kind.
     */
    public ItemParcel(int count, UriBundle payload) {
        this(1, count, payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeBundleCreator.writeBundle(this, dest, flags);
    }
}
