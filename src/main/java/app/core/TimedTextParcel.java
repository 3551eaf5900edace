/*
 * Immutable parcel value of a code, title, url and timestamp, serialized by SafeRecordCreator.
 * EntryListParcel holds lists of these. Every field is public final and is set only through the
 * package-private constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TimedTextParcel implements ContentParcelable {
    public static final Parcelable.Creator<TimedTextParcel> CREATOR = new SafeRecordCreator();
    public final int code;
    public final String title;
    public final String url;
    public final long timestamp;

    TimedTextParcel(int code, String title, String url, long timestamp) {
        this.code = code;
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeRecordCreator.writeRecord(this, dest, flags);
    }
}
