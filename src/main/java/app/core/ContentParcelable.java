package app.core;

import android.os.Parcelable;

/**
 * A Parcelable written and read as tagged fields (ParcelUtils and the safe-parcel reader).
 */
public interface ContentParcelable extends Parcelable {
}
