/*
 * Immutable parcelable record built through its nested Builder. The Builder gathers fields, then
 * build turns its BitSet into an ascending int array and its list into an array before calling the
 * constructor. writeToParcel hands all serialization to the static writeRecord on the CREATOR's
 * class. The shorter constructor fixes version at 2.
 */
package app.core;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class PulseReading3 implements ParcelableItem {
    public static final PulseRecordCreator CREATOR = new PulseRecordCreator();
    /**
     * Package-private; set to 2 whenever the shorter constructor is used, as Builder.build does.
     */
    final int version;
    public final String title;
    public final String subtitle;
    public final boolean primary;
    public final int pulseCount;
    public final boolean secondary;
    public final String summary;
    public final ParcelableResult[] entries;
    /**
     * In ascending order when built by Builder, or null when the builder had no index set.
     */
    final int[] indexes;
    public final String note;

    PulseReading3(int version, String title, String subtitle, boolean primary, int pulseCount, boolean secondary, String summary, ParcelableResult[] entries, int[] indexes, String note) {
        this.version = version;
        this.title = title;
        this.subtitle = subtitle;
        this.primary = primary;
        this.pulseCount = pulseCount;
        this.secondary = secondary;
        this.summary = summary;
        this.entries = entries;
        this.indexes = indexes;
        this.note = note;
    }

    PulseReading3(String title, String subtitle, boolean primary, int pulseCount, boolean secondary, String summary, ParcelableResult[] entries, int[] indexes, String note) {
        this(2, title, subtitle, primary, pulseCount, secondary, summary, entries, indexes, note);
    }

    @Override
    public int describeContents() {
        PulseRecordCreator creator = CREATOR;
        // Zero means the record declares no special parcel contents, such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PulseRecordCreator creator = CREATOR;
        // The record carries no serialization code of its own; field order on the parcel is
        // decided by writeRecord.
        PulseRecordCreator.writeRecord(this, parcel, flags);
    }

    public static final class Builder {
        private BitSet indexSet;
        private String secondaryText;
        private String title;
        private String notes;
        private boolean flagEnabled;
        private boolean flagSet;
        private final String name;
        private int level;
        private final List<ParcelableResult> items;

        public Builder(String name) {
            this.name = name;
            // The level starts at 1 and becomes the record's pulseCount; only the item list is
            // created up front, and every other field stays null or false until set.
            this.level = 1;
            this.items = new ArrayList<>();
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFlag(boolean flag) {
            this.flagSet = flag;
            return this;
        }

        /**
         * The builder's name becomes the record's title and its title becomes the subtitle.
         * flagSet becomes primary, and flagEnabled becomes secondary.
         */
        public PulseReading3 build() {
            int[] indexes = null;
            if (this.indexSet != null) {
                // The array is sized by cardinality, so the loop below fills it exactly.
                indexes = new int[this.indexSet.cardinality()];
                int index = 0;
                // nextSetBit returns -1 after the last set bit, which ends the loop. For bits {2,
                // 5}, indexes is [2, 5].
                for (int nextSetBit = this.indexSet.nextSetBit(0); nextSetBit >= 0; nextSetBit = this.indexSet.nextSetBit(nextSetBit + 1)) {
                    indexes[index++] = nextSetBit;
                }
            }
            // The list is copied into a new array, so items added to the builder afterwards do not
            // reach this record.
            return new PulseReading3(this.name, this.title, this.flagSet, this.level, this.flagEnabled, this.secondaryText, this.items.toArray(new ParcelableResult[this.items.size()]), indexes, this.notes);
        }
    }
}
