package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads and writes PulseReading3 as tagged fields: 1 title, 2 subtitle, 3 primary, 4 pulseCount,
 * 5 secondary, 6 summary, 7 entries, 8 indexes, 9 note and 1000 version.
 */
public class PulseRecordCreator implements Parcelable.Creator<PulseReading3> {

    static void writeRecord(PulseReading3 reading, Parcel dest, int flags) {
        int start = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeString(dest, 1, reading.title, false);
        ParcelUtils.writeInt(dest, 1000, reading.version);
        ParcelUtils.writeString(dest, 2, reading.subtitle, false);
        ParcelUtils.writeBoolean(dest, 3, reading.primary);
        ParcelUtils.writeInt(dest, 4, reading.pulseCount);
        ParcelUtils.writeBoolean(dest, 5, reading.secondary);
        ParcelUtils.writeString(dest, 6, reading.summary, false);
        ParcelUtils.writeParcelableArray(dest, 7, reading.entries, flags, false);
        ParcelUtils.writeIntArray(dest, 8, reading.indexes, false);
        ParcelUtils.writeString(dest, 9, reading.note, false);
        ParcelUtils.finishHeader(dest, start);
    }

    @Override
    public PulseReading3 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String title = null;
        String subtitle = null;
        boolean primary = false;
        int pulseCount = 0;
        boolean secondary = false;
        String summary = null;
        ParcelableResult[] entries = null;
        int[] indexes = null;
        String note = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    subtitle = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    primary = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    pulseCount = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    secondary = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    summary = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    entries = SafeParcelReader.createTypedArray(parcel, header, ParcelableResult.CREATOR);
                    break;
                case 8:
                    indexes = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 9:
                    note = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new PulseReading3(version, title, subtitle, primary, pulseCount, secondary, summary, entries, indexes, note);
    }

    @Override
    public PulseReading3[] newArray(int size) {
        return new PulseReading3[size];
    }
}
