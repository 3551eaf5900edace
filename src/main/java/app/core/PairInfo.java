/*
 * Immutable holder of a version code, a title and a subtitle. writeToParcel hands the object to
 * PairInfoCreator.writeEntity, and the public CREATOR is a PairInfoCreator instance.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class PairInfo implements ParcelableItem{
    public static final Parcelable.Creator<PairInfo> CREATOR = new PairInfoCreator();

    private final String title;
    private final String subtitle;
    final int versionCode;

    /**
     * Package-private, so only code in app.core can construct instances.
     */
    PairInfo(int versionCode, String title, String subtitle) {
        this.versionCode = versionCode;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        PairInfoCreator.writeEntity(this, out, flags);
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }
}
