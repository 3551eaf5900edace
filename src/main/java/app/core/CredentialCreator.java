package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a Credential as a safe parcel. */
public class CredentialCreator implements Parcelable.Creator<Credential> {

    static void writeToParcel(Credential o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.version);
        ParcelUtils.writeString(out, 2, o.getId(), false);
        ParcelUtils.writeString(out, 3, o.getName(), false);
        ParcelUtils.writeString(out, 4, o.getUsername(), false);
        ParcelUtils.writeString(out, 5, o.getPassword(), false);
        ParcelUtils.writeParcelable(out, 6, o.getIconUri(), flags, false);
        ParcelUtils.writeString(out, 7, o.getOrigin(), false);
        ParcelUtils.writeLong(out, 8, o.getTimestamp());
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public Credential createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        String id = null;
        String name = null;
        String username = null;
        String password = null;
        Uri iconUri = null;
        String origin = null;
        long timestamp = 0L;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    id = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    name = SafeParcelReader.createString(in, header);
                    break;
                case 4:
                    username = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    password = SafeParcelReader.createString(in, header);
                    break;
                case 6:
                    iconUri = SafeParcelReader.createParcelable(in, header, Uri.CREATOR);
                    break;
                case 7:
                    origin = SafeParcelReader.createString(in, header);
                    break;
                case 8:
                    timestamp = SafeParcelReader.readLong(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new Credential(version, id, name, username, password, iconUri, origin, timestamp);
    }

    @Override
    public Credential[] newArray(int size) {
        return new Credential[size];
    }
}
