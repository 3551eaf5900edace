package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Label implements ContentParcelable {
    public static final Parcelable.Creator<Label> CREATOR = new TripleStringCreator();
    public final int code;
    private final String name;
    private final String prefix;
    private final String suffix;

    Label(int code, String name, String prefix, String suffix) {
        this.code = code;
        this.name = name;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TripleStringCreator.writeRecord(this, dest, flags);
    }
}

