/*
 * Immutable parcel value holding a status, flags, a timestamp and a list of TimedTextParcel
 * entries. SafeListCreator writes it and, as CREATOR, rebuilds it.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EntryListParcel implements ContentParcelable {
    public static final Parcelable.Creator<EntryListParcel> CREATOR = new SafeListCreator();
    public final List<TimedTextParcel> entries;
    public final int flags;
    public final int status;
    public final long timestamp;

    EntryListParcel(int status, int flags, long timestamp, List<TimedTextParcel> entries) {
        this.status = status;
        this.flags = flags;
        this.timestamp = timestamp;
        this.entries = entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeListCreator.writeList(this, dest, flags);
    }
}
