package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Bundle;

public class ParcelableResult implements ContentParcelable {
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new ResultCreator2();
    public final int type;
    public final int code;
    public final Bundle extras;

    ParcelableResult(int type, int code, Bundle extras) {
        this.type = type;
        this.code = code;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ResultCreator2.writeResult(this, dest, flags);
    }
}

