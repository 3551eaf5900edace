/*
 * Carries one event as a kind byte and five strings across a Parcel. writeToParcel and
 * readFromParcel use the same field order, and they must stay in step or values land in the wrong
 * fields.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class EventPayload implements Parcelable {

    public EventPayload() {}

    public EventPayload(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        kind = in.readByte();
        name = in.readString();
        thirdPart = in.readString();
        firstPart = in.readString();
        secondPart = in.readString();
        fourthPart = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(kind);
        dest.writeString(name);
        dest.writeString(thirdPart);
        dest.writeString(firstPart);
        dest.writeString(secondPart);
        dest.writeString(fourthPart);
    }

    /**
     * Android uses this creator to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<EventPayload> CREATOR = new EventPayloadCreator();

    public String firstPart;

    public String secondPart;

    public String name;

    public String fourthPart;

    public byte kind;

    public String thirdPart;
}
