package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class Group implements ContentParcelable {
    public static final Parcelable.Creator<Group> CREATOR = new ListRecordCreator();
    public final int code;
    private final String name;
    private final ArrayList entries;

    Group(int code, String name, ArrayList entries) {
        this.code = code;
        this.name = name;
        this.entries = entries;
    }

    public String getName() {
        return name;
    }

    public ArrayList getEntries() {
        return entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ListRecordCreator.writeRecord(this, dest, flags);
    }
}

