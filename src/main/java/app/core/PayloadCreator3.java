package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Writes and reads a ResultHolder2 as tagged fields.
 */
public class PayloadCreator3 implements Parcelable.Creator<ResultHolder2> {
    /**
     * Field ids follow the order of the fields here; readFromParcel reads them back by id.
     */
    static void writePayload(ResultHolder2 value, Parcel dest, int flags) {
        int header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, value.level);
        ParcelUtils.writeBoolean(dest, 2, value.enabled);
        ParcelUtils.writeInt(dest, 3, value.version);
        ParcelUtils.writeBoolean(dest, 4, value.active);
        ParcelUtils.finishHeader(dest, header);
    }

    @Override
    public ResultHolder2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int level = 0;
        boolean enabled = false;
        int version = 0;
        boolean active = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    level = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    active = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResultHolder2(level, enabled, version, active);
    }

    @Override
    public ResultHolder2[] newArray(int size) {
        return new ResultHolder2[size];
    }
}
