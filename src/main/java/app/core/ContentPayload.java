package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * A binary asset of a data item: its bytes, a label naming a stored asset, a file descriptor to
 * read it from, or a content URI.
 */
public class ContentPayload implements Parcelable {
    public static final Parcelable.Creator<ContentPayload> CREATOR = new Parcelable.Creator<ContentPayload>() {
        @Override
        public ContentPayload createFromParcel(Parcel in) {
            return new ContentPayload(in.createByteArray(), in.readString(),
                    (ParcelFileDescriptor) in.readParcelable(ParcelFileDescriptor.class.getClassLoader()),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public ContentPayload[] newArray(int size) {
            return new ContentPayload[size];
        }
    };
    private final byte[] data;
    private final String label;
    private final ParcelFileDescriptor descriptor;
    private final Uri uri;

    ContentPayload(byte[] data, String label, ParcelFileDescriptor descriptor, Uri uri) {
        this.data = data;
        this.label = label;
        this.descriptor = descriptor;
        this.uri = uri;
    }

    public static ContentPayload ofDescriptor(ParcelFileDescriptor descriptor) {
        return new ContentPayload(null, null, Preconditions.checkNotNull(descriptor), null);
    }

    public byte[] getData() {
        return data;
    }

    public String getLabel() {
        return label;
    }

    public ParcelFileDescriptor getDescriptor() {
        return descriptor;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return descriptor != null ? Parcelable.CONTENTS_FILE_DESCRIPTOR : 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(data);
        out.writeString(label);
        out.writeParcelable(descriptor, flags);
        out.writeParcelable(uri, flags);
    }
}
