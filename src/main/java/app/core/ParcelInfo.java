package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelInfo implements ContentParcelable {
    public static final Parcelable.Creator<ParcelInfo> CREATOR = new SafeParcelCreator();
    final int code;
    private final boolean enabled;
    private final String[] names;
    private final Options primaryData;
    private final Options secondaryData;

    ParcelInfo(int code, boolean enabled, String[] names, Options primaryData, Options secondaryData) {
        this.code = code;
        this.enabled = enabled;
        this.names = names;
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String[] getNames() {
        return this.names;
    }

    public Options getPrimaryData() {
        return this.primaryData;
    }

    public Options getSecondaryData() {
        return this.secondaryData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelCreator.writeToParcel(this, dest, flags);
    }
}
