package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a UriBundle as a safe parcel. */
public class PayloadCreator implements Parcelable.Creator<UriBundle> {

    static void writeToParcel(UriBundle o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.version);
        ParcelUtils.writeParcelable(out, 2, o.getUri(), flags, false);
        ParcelUtils.writeBundle(out, 3, o.toBundle(), false);
        ParcelUtils.writeByteArray(out, 4, o.getBytes(), false);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public UriBundle createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        Uri uri = null;
        Bundle entries = null;
        byte[] bytes = null;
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
                    entries = SafeParcelReader.createBundle(in, header);
                    break;
                case 4:
                    bytes = SafeParcelReader.createByteArray(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new UriBundle(version, uri, entries, bytes);
    }

    @Override
    public UriBundle[] newArray(int size) {
        return new UriBundle[size];
    }
}
