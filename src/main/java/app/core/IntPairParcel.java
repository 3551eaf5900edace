package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a IntPair2 as a safe parcel. */
public class IntPairParcel implements Parcelable.Creator<IntPair2> {

    static void write(IntPair2 o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.first);
        ParcelUtils.writeInt(out, 2, o.second);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public IntPair2 createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int first = 0;
        int second = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    first = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    second = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new IntPair2(first, second);
    }

    @Override
    public IntPair2[] newArray(int size) {
        return new IntPair2[size];
    }
}
