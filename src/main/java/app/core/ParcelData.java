package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelData implements ContentParcelable {
    public static final Parcelable.Creator<ParcelData> CREATOR = new SafeParcelCreator2();
    public final int code;
    public final String title;
    public final int count;
    public final long timestamp;
    public final byte[] payload;
    public final String summary;

    ParcelData(int i, String str2, int i2, long j, byte[] bArr, String str) {
        this.code = i;
        this.title = str2;
        this.count = i2;
        this.timestamp = j;
        this.payload = bArr;
        this.summary = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelCreator2.writeToParcel(this, dest, flags);
    }
}

