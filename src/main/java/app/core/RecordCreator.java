package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Record. newArray returns an array of the given size filled with nulls.
 */
final class RecordCreator
implements Parcelable.Creator {
    RecordCreator() {
    }

    @Override
    public Record createFromParcel(Parcel src) {
        return new Record(src);
    }

    @Override
    public Record[] newArray(int size) {
        return new Record[size];
    }
}
