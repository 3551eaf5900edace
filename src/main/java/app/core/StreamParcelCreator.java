package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Writes and reads a ParcelableStream: its version and the read end of the pipe that carries its payload.
 */
public class StreamParcelCreator implements Parcelable.Creator<ParcelableStream> {
    /**
     * Field ids follow the order of the fields here; readFromParcel reads them back by id.
     */
    static void writeToParcel(ParcelableStream value, Parcel dest, int flags) {
        int header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, value.version);
        ParcelUtils.writeParcelable(dest, 2, value.descriptor, flags, false);
        ParcelUtils.finishHeader(dest, header);
    }

    @Override
    public ParcelableStream createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        ParcelFileDescriptor descriptor = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    descriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableStream(version, descriptor);
    }

    @Override
    public ParcelableStream[] newArray(int size) {
        return new ParcelableStream[size];
    }
}
