package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Writes and reads a ClientConfig2 as tagged fields.
 */
public class ClientConfig2Creator implements Parcelable.Creator<ClientConfig2> {
    /**
     * Field ids follow the order of the fields here; readFromParcel reads them back by id.
     */
    static void writeToParcel(ClientConfig2 value, Parcel dest, int flags) {
        int header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, value.sessionId);
        ParcelUtils.writeString(dest, 2, value.tag, false);
        ParcelUtils.writeInt(dest, 3, value.width);
        ParcelUtils.writeInt(dest, 4, value.height);
        ParcelUtils.writeBoolean(dest, 5, value.allowCache);
        ParcelUtils.finishHeader(dest, header);
    }

    @Override
    public ClientConfig2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int sessionId = 0;
        String tag = null;
        int width = 0;
        int height = 0;
        boolean allowCache = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    sessionId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    tag = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    width = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    height = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    allowCache = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ClientConfig2(sessionId, tag, width, height, allowCache);
    }

    @Override
    public ClientConfig2[] newArray(int size) {
        return new ClientConfig2[size];
    }
}
