package app.core;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a Controller2 as a safe parcel. */
public class StatusCreator implements Parcelable.Creator<Controller2> {

    static void writeToParcel(Controller2 status, Parcel parcel, int flags) {
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, status.getVersion());
        ParcelUtils.writeInt(parcel, 2, status.getStatusCode());
        ParcelUtils.writeString(parcel, 3, status.getStatusMessage(), false);
        ParcelUtils.writeParcelable(parcel, 4, status.getPendingIntent(), flags, false);
        ParcelUtils.finishHeader(parcel, start);
    }

    @Override
    public Controller2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int statusCode = 0;
        String message = null;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    message = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Controller2(version, statusCode, message, pendingIntent);
    }

    @Override
    public Controller2[] newArray(int size) {
        return new Controller2[size];
    }
}
