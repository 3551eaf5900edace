package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Reading implements ContentParcelable {
    public static final Parcelable.Creator<Reading> CREATOR = new ConfigCreator();
    public final int code;
    private final byte kind;
    private final byte level;
    private final String label;

    Reading(int n2, byte by, byte by2, String s) {
        this.code = n2;
        this.kind = by;
        this.level = by2;
        this.label = s;
    }

    public byte getKind() {
        return kind;
    }

    public byte getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ConfigCreator.writeConfig(this, dest, flags);
    }
}

