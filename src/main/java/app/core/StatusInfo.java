/*
 * Carries an integer code and a message across a Parcel, written and read in the same order;
 * instances are only built from a Parcel and have no setters.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class StatusInfo implements Parcelable {
    private int code;

    private String message;

    public StatusInfo(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    public static final Parcelable.Creator<StatusInfo> CREATOR = new StatusInfoCreator();
}
