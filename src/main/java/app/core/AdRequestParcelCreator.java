package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Writes and reads a SettingsData as tagged fields.
 */
public class AdRequestParcelCreator implements Parcelable.Creator<SettingsData> {
    /**
     * Field ids follow the order of the fields here; readFromParcel reads them back by id.
     */
    static void writeToParcel(SettingsData value, Parcel dest, int flags) {
        int header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, value.version);
        ParcelUtils.writeInt(dest, 2, value.code);
        ParcelUtils.writeInt(dest, 3, value.level);
        ParcelUtils.writeInt(dest, 4, value.index);
        ParcelUtils.writeInt(dest, 5, value.count);
        ParcelUtils.writeInt(dest, 6, value.limit);
        ParcelUtils.writeInt(dest, 7, value.offset);
        ParcelUtils.writeInt(dest, 8, value.total);
        ParcelUtils.writeInt(dest, 9, value.kind);
        ParcelUtils.writeString(dest, 10, value.label, false);
        ParcelUtils.writeInt(dest, 11, value.extra);
        ParcelUtils.writeString(dest, 12, value.title, false);
        ParcelUtils.writeInt(dest, 13, value.weight);
        ParcelUtils.writeInt(dest, 14, value.ratio);
        ParcelUtils.writeString(dest, 15, value.note, false);
        ParcelUtils.finishHeader(dest, header);
    }

    @Override
    public SettingsData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int code = 0;
        int level = 0;
        int index = 0;
        int count = 0;
        int limit = 0;
        int offset = 0;
        int total = 0;
        int kind = 0;
        String label = null;
        int extra = 0;
        String title = null;
        int weight = 0;
        int ratio = 0;
        String note = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    level = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    index = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    limit = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    offset = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    total = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    kind = SafeParcelReader.readInt(parcel, header);
                    break;
                case 10:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    extra = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 13:
                    weight = SafeParcelReader.readInt(parcel, header);
                    break;
                case 14:
                    ratio = SafeParcelReader.readInt(parcel, header);
                    break;
                case 15:
                    note = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SettingsData(version, code, level, index, count, limit, offset, total, kind, label, extra, title, weight, ratio, note);
    }

    @Override
    public SettingsData[] newArray(int size) {
        return new SettingsData[size];
    }
}
