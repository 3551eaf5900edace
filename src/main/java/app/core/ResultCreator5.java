package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

/** Writes and reads a PulseReading as a safe parcel, one field id per constructor argument. */
public class ResultCreator5 implements Parcelable.Creator<PulseReading> {

    static void writeResult(PulseReading o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.version);
        ParcelUtils.writeLong(out, 2, o.getId());
        ParcelUtils.writeInt(out, 3, o.getCount());
        ParcelUtils.writeString(out, 4, o.getLabel2(), false);
        ParcelUtils.writeInt(out, 5, o.getStrength());
        ParcelUtils.writeStringList(out, 6, o.getTags(), false);
        ParcelUtils.writeString(out, 7, o.getAnomaly(), false);
        ParcelUtils.writeLong(out, 8, o.getDuration());
        ParcelUtils.writeInt(out, 9, o.getPolarity());
        ParcelUtils.writeString(out, 10, o.getNote(), false);
        ParcelUtils.writeString(out, 11, o.getSummary(), false);
        ParcelUtils.writeFloat(out, 12, o.getScore());
        ParcelUtils.writeLong(out, 13, o.getBalance());
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public PulseReading createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        long timestamp = 0L;
        int pulseRate = 0;
        String label = null;
        int strength = 0;
        List<String> tags = null;
        String anomaly = null;
        long duration = 0L;
        int polarity = 0;
        String note = null;
        String summary = null;
        float score = 0f;
        long balance = 0L;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    timestamp = SafeParcelReader.readLong(in, header);
                    break;
                case 3:
                    pulseRate = SafeParcelReader.readInt(in, header);
                    break;
                case 4:
                    label = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    strength = SafeParcelReader.readInt(in, header);
                    break;
                case 6:
                    tags = SafeParcelReader.createStringList(in, header);
                    break;
                case 7:
                    anomaly = SafeParcelReader.createString(in, header);
                    break;
                case 8:
                    duration = SafeParcelReader.readLong(in, header);
                    break;
                case 9:
                    polarity = SafeParcelReader.readInt(in, header);
                    break;
                case 10:
                    note = SafeParcelReader.createString(in, header);
                    break;
                case 11:
                    summary = SafeParcelReader.createString(in, header);
                    break;
                case 12:
                    score = SafeParcelReader.readFloat(in, header);
                    break;
                case 13:
                    balance = SafeParcelReader.readLong(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new PulseReading(version, timestamp, pulseRate, label, strength, tags, anomaly, duration, polarity, note,
                summary, score, balance);
    }

    @Override
    public PulseReading[] newArray(int size) {
        return new PulseReading[size];
    }
}
