/*
 * Immutable parcel value of three integers named major, minor and patch. Both writing and reading
 * go through SafeTripleCreator, which is also published as CREATOR. No ordering or range rule is
 * enforced on the numbers.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionParcel implements ContentParcelable {
    public static final Parcelable.Creator<VersionParcel> CREATOR = new SafeTripleCreator();
    public final int major;
    public final int minor;
    public final int patch;

    VersionParcel(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeTripleCreator.writeTriple(this, dest, flags);
    }
}
