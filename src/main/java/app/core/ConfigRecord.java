package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigRecord implements ContentParcelable {
    public static final Parcelable.Creator<ConfigRecord> CREATOR = new ConfigRecordCreator();
    public final int id;
    private final long timestamp;
    private final int type;
    private final String name;
    private final String value;
    private final String label;
    private final String url;
    private final String icon;
    private final String extra;
    private final long start;
    private final long finish;

    ConfigRecord(int id, long timestamp, int type, String name, String value, String label, String url, String icon, String extra, long start, long finish) {
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        this.name = name;
        this.value = value;
        this.label = label;
        this.url = url;
        this.icon = icon;
        this.extra = extra;
        this.start = start;
        this.finish = finish;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtra() {
        return extra;
    }

    public long getStart() {
        return start;
    }

    public long getFinish() {
        return finish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ConfigRecordCreator.writeEntity(this, dest, flags);
    }
}

