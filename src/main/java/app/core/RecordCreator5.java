package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a Record3 from a parcel. */
public class RecordCreator5 implements Parcelable.Creator<Record3> {

    @Override
    public Record3 createFromParcel(Parcel in) {
        return new Record3(in);
    }

    @Override
    public Record3[] newArray(int size) {
        return new Record3[size];
    }
}
