package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a PayloadWrapper as a safe parcel. */
public class PayloadWrapperCreator implements Parcelable.Creator<PayloadWrapper> {

    static void writeEntity(PayloadWrapper o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.code);
        ParcelUtils.writeParcelable(out, 2, o.getPayload(), flags, false);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public PayloadWrapper createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int code = 0;
        LinkPreview payload = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    code = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    payload = SafeParcelReader.createParcelable(in, header, LinkPreview.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new PayloadWrapper(code, payload);
    }

    @Override
    public PayloadWrapper[] newArray(int size) {
        return new PayloadWrapper[size];
    }
}
