package app.core;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

/**
 * Writes and reads a ParcelData2 as tagged fields.
 */
public class ResponseCreator2 implements Parcelable.Creator<ParcelData2> {
    /**
     * Field ids follow the order of the fields here; readFromParcel reads them back by id.
     */
    static void writeResult(ParcelData2 value, Parcel dest, int flags) {
        int header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, value.version);
        ParcelUtils.writeLong(dest, 2, value.timestamp);
        ParcelUtils.writeBundle(dest, 3, value.extras, false);
        ParcelUtils.writeInt(dest, 4, value.flags);
        ParcelUtils.writeStringList(dest, 5, value.tags, false);
        ParcelUtils.writeBoolean(dest, 6, value.enabled);
        ParcelUtils.writeInt(dest, 7, value.priority);
        ParcelUtils.writeBoolean(dest, 8, value.active);
        ParcelUtils.writeString(dest, 9, value.label, false);
        ParcelUtils.writeParcelable(dest, 10, value.mode, flags, false);
        ParcelUtils.writeParcelable(dest, 11, value.location, flags, false);
        ParcelUtils.writeString(dest, 12, value.title, false);
        ParcelUtils.writeBundle(dest, 13, value.metadata, false);
        ParcelUtils.writeBundle(dest, 14, value.options, false);
        ParcelUtils.writeStringList(dest, 15, value.names, false);
        ParcelUtils.writeString(dest, 16, value.content, false);
        ParcelUtils.writeString(dest, 17, value.token, false);
        ParcelUtils.finishHeader(dest, header);
    }

    @Override
    public ParcelData2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        long timestamp = 0L;
        Bundle extras = null;
        int flags = 0;
        List<String> tags = null;
        boolean enabled = false;
        int priority = 0;
        boolean active = false;
        String label = null;
        SettingsData mode = null;
        Location location = null;
        String title = null;
        Bundle metadata = null;
        Bundle options = null;
        List<String> names = null;
        String content = null;
        String token = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 4:
                    flags = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    tags = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 6:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    priority = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    active = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    mode = SafeParcelReader.createParcelable(parcel, header, SettingsData.CREATOR);
                    break;
                case 11:
                    location = SafeParcelReader.createParcelable(parcel, header, Location.CREATOR);
                    break;
                case 12:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 13:
                    metadata = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 14:
                    options = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 15:
                    names = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 16:
                    content = SafeParcelReader.createString(parcel, header);
                    break;
                case 17:
                    token = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelData2(version, timestamp, extras, flags, tags, enabled, priority, active, label, mode, location, title, metadata, options, names, content, token);
    }

    @Override
    public ParcelData2[] newArray(int size) {
        return new ParcelData2[size];
    }
}
