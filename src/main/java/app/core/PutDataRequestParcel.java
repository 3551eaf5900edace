package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a PutDataRequest as a safe parcel. */
public class PutDataRequestParcel implements Parcelable.Creator<PutDataRequest> {

    static void write(PutDataRequest o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.version);
        ParcelUtils.writeParcelable(out, 2, o.getUri(), flags, false);
        ParcelUtils.writeBundle(out, 3, o.getAssets(), false);
        ParcelUtils.writeByteArray(out, 4, o.getData(), false);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public PutDataRequest createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        Uri uri = null;
        Bundle assets = null;
        byte[] data = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    uri = SafeParcelReader.createParcelable(in, header, Uri.CREATOR);
                    break;
                case 3:
                    assets = SafeParcelReader.createBundle(in, header);
                    break;
                case 4:
                    data = SafeParcelReader.createByteArray(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new PutDataRequest(version, uri, assets, data);
    }

    @Override
    public PutDataRequest[] newArray(int size) {
        return new PutDataRequest[size];
    }
}
