package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountRecord2 implements ContentParcelable {
    public static final Parcelable.Creator<AccountRecord2> CREATOR = new ResultParcelCreator();
    public final int statusCode;
    private final String statusMessage;

    AccountRecord2(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /** Made by the app itself: the current version, 1. */
    AccountRecord2(String statusMessage) {
        this(1, statusMessage);
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ResultParcelCreator.writeToParcel(this, dest, flags);
    }
}

