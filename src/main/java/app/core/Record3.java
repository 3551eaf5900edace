/*
 * Parcelable holder of three strings, written and read in the order label, note, detail.
 * readFromParcel must keep the same order as writeToParcel, or the fields would swap on a round
 * trip.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Record3 implements Parcelable {
    @Deprecated
    public static final Parcelable.Creator<Record3> CREATOR = new RecordCreator5();
    private String detail;
    private String label;
    private String note;

    @Deprecated
    public Record3() {
    }

    /**
     * Used by the creator to rebuild an instance, filling the fields from the parcel in write
     * order.
     */
    @Deprecated
    Record3(Parcel in) {
        readFromParcel(in);
    }

    @Deprecated
    private void readFromParcel(Parcel in) {
        this.label = in.readString();
        this.note = in.readString();
        this.detail = in.readString();
    }

    @Override
    @Deprecated
    public int describeContents() {
        // No file descriptors are written, so this reports 0.
        return 0;
    }

    @Override
    @Deprecated
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.note);
        dest.writeString(this.detail);
    }

    public String getNote() {
        return this.detail;
    }

    public String getLabel() {
        return this.label;
    }
}
