package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableInfo implements ContentParcelable {
    public static final Parcelable.Creator<ParcelableInfo> CREATOR = new StatusRecordCreator();
    public final int version;
    public final String name;
    public final int flags;

    ParcelableInfo(int version, String name, int flags) {
        this.version = version;
        this.name = name;
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StatusRecordCreator.writeEntity(this, dest, flags);
    }
}

