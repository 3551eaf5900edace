package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a PairInfo as a safe parcel. */
public class PairInfoCreator implements Parcelable.Creator<PairInfo> {

    static void writeEntity(PairInfo o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.versionCode);
        ParcelUtils.writeString(out, 2, o.getTitle(), false);
        ParcelUtils.writeString(out, 3, o.getSubtitle(), false);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public PairInfo createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        String title = null;
        String subtitle = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    title = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    subtitle = SafeParcelReader.createString(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new PairInfo(versionCode, title, subtitle);
    }

    @Override
    public PairInfo[] newArray(int size) {
        return new PairInfo[size];
    }
}
