package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order is title, startTime, endTime, count, level, enabled. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
public class Record
implements Parcelable {
    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Record> CREATOR = new RecordCreator();
    private int count;
    private long endTime;
    private boolean enabled;
    private int level;
    private long startTime;
    private String title;

    public Record() {
    }

    public Record(Parcel src) {
        this.title = src.readString();
        this.startTime = src.readLong();
        this.endTime = src.readLong();
        this.count = src.readInt();
        this.level = src.readInt();
        // enabled travels as one byte, 1 or 0. Any positive byte reads as true.
        this.enabled = src.readByte() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return this.count;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getLevel() {
        return this.level;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.count);
        dest.writeInt(this.level);
        dest.writeByte((byte)(this.enabled ? 1 : 0));
    }
}
