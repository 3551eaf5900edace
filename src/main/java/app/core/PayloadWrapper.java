/*
 * Immutable pairing of an int code with a LinkPreview payload, written to a Parcel by delegating
 * to PayloadWrapperCreator.writeEntity, with a PayloadWrapperCreator as CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayloadWrapper implements ParcelableItem {
    public static final Parcelable.Creator<PayloadWrapper> CREATOR = new PayloadWrapperCreator();

    private final LinkPreview payload;
    /**
     * Package-private with no getter, so only app.core classes read it.
     */
    final int code;

    PayloadWrapper(int code, LinkPreview payload) {
        this.code = code;
        this.payload = payload;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        PayloadWrapperCreator.writeEntity(this, out, flags);
    }

    public LinkPreview getPayload() {
        return this.payload;
    }
}
