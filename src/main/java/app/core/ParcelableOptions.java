package app.core;

import android.os.Parcel;

/**
 * How a full-screen ad is shown: whether it is on, whether it has an extra part, a label, whether
 * it is compact, and its scale.
 */
public final class ParcelableOptions implements ContentParcelable {
    public static final ValueParcelCreator CREATOR = new ValueParcelCreator();

    public final int versionCode;
    public final boolean enabled;
    public final boolean hasExtra;
    public final String label;
    public final boolean compact;
    public final float scale;

    ParcelableOptions(int versionCode, boolean enabled, boolean hasExtra, String label, boolean compact, float scale) {
        this.versionCode = versionCode;
        this.enabled = enabled;
        this.hasExtra = hasExtra;
        this.label = label;
        this.compact = compact;
        this.scale = scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ValueParcelCreator.writeValue(this, out, flags);
    }
}
