package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a ResolveResponse as a safe parcel. */
public class ResponseCreator implements Parcelable.Creator<ResolveResponse> {

    static void write(ResolveResponse response, Parcel parcel, int flags) {
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, response.version);
        ParcelUtils.writeBinder(parcel, 2, response.binder, false);
        ParcelUtils.writeParcelable(parcel, 3, response.toData(), flags, false);
        ParcelUtils.writeBoolean(parcel, 4, response.isDirty());
        ParcelUtils.writeBoolean(parcel, 5, response.isHidden());
        ParcelUtils.finishHeader(parcel, start);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResolveResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        IBinder binder = null;
        ConnectionData data = null;
        boolean dirty = false;
        boolean hidden = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    data = (ConnectionData) SafeParcelReader.createParcelable(parcel, header, ConnectionData.CREATOR);
                    break;
                case 4:
                    dirty = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    hidden = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResolveResponse(version, binder, data, dirty, hidden);
    }

    @Override
    public ResolveResponse[] newArray(int size) {
        return new ResolveResponse[size];
    }
}
