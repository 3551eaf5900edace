package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a IntTriple as a safe parcel. */
public class RecordCountsCreator implements Parcelable.Creator<IntTriple> {

    static void writeToParcel(IntTriple o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.first);
        ParcelUtils.writeInt(out, 2, o.second);
        ParcelUtils.writeInt(out, 3, o.third);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public IntTriple createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int first = 0;
        int second = 0;
        int third = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    first = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    second = SafeParcelReader.readInt(in, header);
                    break;
                case 3:
                    third = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new IntTriple(first, second, third);
    }

    @Override
    public IntTriple[] newArray(int size) {
        return new IntTriple[size];
    }
}
