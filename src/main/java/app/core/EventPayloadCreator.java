/*
 * Rebuilds EventPayload objects from a Parcel and allocates typed arrays, with the untyped
 * Parcelable.Creator methods delegating to the typed ones.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class EventPayloadCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return createPayload(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPayloadArray(size);
    }

    public EventPayload createPayload(Parcel in) {
        return new EventPayload(in);
    }

    public EventPayload[] newPayloadArray(int size) {
        return new EventPayload[size];
    }
}
