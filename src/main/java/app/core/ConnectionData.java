package app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a connection to Play services: code 0 is success; a failure may carry the intent
 * that lets the user resolve it.
 */
public final class ConnectionData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PendingRequestCreator();
    final int versionCode;
    private final int statusCode;
    private final PendingIntent resolution;
    private final String errorMessage;

    ConnectionData(int versionCode, int statusCode, PendingIntent resolution, String errorMessage) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.errorMessage = errorMessage;
    }

    public ConnectionData(int statusCode, PendingIntent resolution) {
        this(1, statusCode, resolution, null);
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public boolean hasResolution() {
        return statusCode != 0 && resolution != null;
    }

    public int getErrorCode() {
        return statusCode;
    }

    int getFlags() {
        return statusCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    PendingIntent getPendingIntent() {
        return resolution;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    /** Starts the resolution for a result to the activity; does nothing when there is none. */
    public void startResolution(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ConnectionData)) {
            return false;
        }
        ConnectionData data = (ConnectionData) other;
        return statusCode == data.statusCode && ObjectUtils.equal(resolution, data.resolution)
                && ObjectUtils.equal(errorMessage, data.errorMessage);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(statusCode, resolution, errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PendingRequestCreator.writeFields(this, parcel, flags);
    }
}
