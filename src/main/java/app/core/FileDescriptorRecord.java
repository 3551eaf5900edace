package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * Record grouping two integers with a ParcelFileDescriptor.
 */
public class FileDescriptorRecord implements ContentParcelable {
    /**
     * IntPairFileCreator parcels this record. It holds two ints and a ParcelFileDescriptor, and
     * the creator restores them into the constructor.
     */
    public static final Parcelable.Creator<FileDescriptorRecord> CREATOR = new IntPairFileCreator();
    public final ParcelFileDescriptor descriptor;
    public final int first;
    public final int second;

    FileDescriptorRecord(int first, int second, ParcelFileDescriptor parcelFileDescriptor) {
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
        IntPairFileCreator.writeToParcel(this, parcel, i);
    }
}
