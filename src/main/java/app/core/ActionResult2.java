/*
 * A parcelable value holding a result code, request code, flags, an extras bundle, a byte array
 * and a pending intent in final fields. Writing is handed to ParcelableResultCreator, which also
 * serves as CREATOR, so the parcel layout is defined there.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ActionResult2 implements ContentParcelable {
    public static final Parcelable.Creator<ActionResult2> CREATOR = new ParcelableResultCreator();
    final int resultCode;
    public final byte[] data;
    public final int flags;
    final Bundle extras;
    public final PendingIntent pendingIntent;
    public final int requestCode;

    /**
     * The array and bundle are kept by reference, so later changes by the caller show through.
     */
    ActionResult2(int resultCode, int requestCode, PendingIntent pendingIntent, int flags, Bundle bundle, byte[] data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.flags = flags;
        this.extras = bundle;
        this.data = data;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int writeFlags) {
        ParcelableResultCreator.writeToParcel(this, parcel, writeFlags);
    }
}
