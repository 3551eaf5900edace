package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * Pairs two ints with a ParcelFileDescriptor. IntPairDescriptorCreator defines how all three are
 * written and read back.
 */
public class FileDescriptorEntry implements ContentParcelable {
    public static final Parcelable.Creator<FileDescriptorEntry> CREATOR = new IntPairDescriptorCreator();
    public final ParcelFileDescriptor descriptor;
    public final int first;
    public final int second;

    FileDescriptorEntry(int first, int second, ParcelFileDescriptor parcelFileDescriptor) {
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
        IntPairDescriptorCreator.writeToParcel(this, parcel, i);
    }
}
