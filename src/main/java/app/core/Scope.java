package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Scope implements ContentParcelable {
    public static final Parcelable.Creator<Scope> CREATOR = new ResultParcelCreator3();
    public final int version;
    public final String name;
    public final PulseReading3 reading;
    public final int status;
    public final byte[] payload;

    Scope(int version, String name, PulseReading3 reading, int status, byte[] payload) {
        this.version = version;
        this.name = name;
        this.reading = reading;
        this.status = status;
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ResultParcelCreator3.writeResult(this, dest, flags);
    }
}

