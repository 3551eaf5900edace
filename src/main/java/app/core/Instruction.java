package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Instruction implements ContentParcelable {
    public static final Parcelable.Creator<Instruction> CREATOR = new EventRecordCreator();
    public final int code;
    public final Label payload;
    public final int kind;
    public final int start;
    public final int length;

    Instruction(int code, Label payload, int kind, int start, int length) {
        this.code = code;
        this.payload = payload;
        this.kind = kind;
        this.start = start;
        this.length = length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        EventRecordCreator.writeRecord(this, dest, flags);
    }
}

