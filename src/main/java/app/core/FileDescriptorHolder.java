package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * Holder pairing two integers with a FileDescriptor.
 */
public class FileDescriptorHolder implements ContentParcelable {
    public static final Parcelable.Creator<FileDescriptorHolder> CREATOR = new DescriptorPayloadCreator();
    public final ParcelFileDescriptor descriptor;
    public final int first;
    public final int second;

    FileDescriptorHolder(int first, int second, ParcelFileDescriptor parcelFileDescriptor) {
        this.first = first;
        this.second = second;
        this.descriptor = parcelFileDescriptor;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Sets bit 0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE, on the flags before delegating.
        // The other holders pass i unchanged.
        DescriptorPayloadCreator.writeToParcel(this, parcel, i | 1);
    }
}
