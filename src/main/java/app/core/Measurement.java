package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Measurement implements ContentParcelable {
    public static final Parcelable.Creator<Measurement> CREATOR = new RecordCreator4();
    public final int size;
    private final int rank;
    private final String prefix;
    private final String suffix;
    private final String title;
    private final String summary;
    private final String description;
    private final String note;
    private final byte weight;
    private final byte mode;
    private final byte phase;
    private final byte scale;

    Measurement(int size, int rank, String prefix, String suffix, String title, String summary, String description, String note, byte weight, byte mode, byte phase, byte scale) {
        this.size = size;
        this.rank = rank;
        this.prefix = prefix;
        this.suffix = suffix;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.note = note;
        this.weight = weight;
        this.mode = mode;
        this.phase = phase;
        this.scale = scale;
    }

    public int getRank() {
        return rank;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public byte getWeight() {
        return weight;
    }

    public byte getMode() {
        return mode;
    }

    public byte getPhase() {
        return phase;
    }

    public byte getScale() {
        return scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        RecordCreator4.writeRecord(this, dest, flags);
    }
}

