/*
 * Holds an immutable set of fifteen values, mostly ints plus three strings, and lets them be
 * passed through an Android Parcel. One constructor copies each value from a RawPulse and fixes
 * version at 1; the package-private one takes every value directly. Writing to a parcel is handed
 * to AdRequestParcelCreator, which is also the CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.support.annotation.Keep;

@Keep
public final class SettingsData implements ContentParcelable {
    public final String label;
    public final int extra;
    public final int version;
    public final int limit;
    public final int index;
    public final int total;

    public final int ratio;
    public final int code;

    public final int weight;
    public final int count;
    public final int offset;
    public final int kind;
    public final String title;
    public final String note;
    public final int level;
    /**
     * Android's parcel machinery looks up this static field by name, so it must stay public,
     * static and final.
     */
    public static final AdRequestParcelCreator CREATOR = new AdRequestParcelCreator();

    /**
     * The parameter order differs from the field order, so callers must pass values in exactly
     * this sequence.
     */
    SettingsData ( int version, int code, int level, int index, int count, int limit, int offset, int total, int kind, String label, int extra, String title, int weight, int ratio, String note ) {
        this.version = version;
        this.code = code;
        this.level = level;
        this.index = index;
        this.count = count;
        this.limit = limit;
        this.offset = offset;
        this.total = total;

        this.kind = kind;
        this.label = label;
        this.extra = extra;
        this.title = title;
        this.weight = weight;

        this.ratio = ratio;
        this.note = note;
    }

    public SettingsData ( RawPulse rawPulse ) {
        // Records built from a RawPulse are always tagged version 1, whatever the source holds.
        this.version = 1;
        this.code = rawPulse.getCode();
        this.level = rawPulse.getLevel();

        this.index = rawPulse.getIndex();
        this.count = rawPulse.getCount();
        this.limit = rawPulse.getLimit();
        this.offset = rawPulse.getOffset();
        this.total = rawPulse.getTotal();

        this.kind = rawPulse.getKind();
        this.label = rawPulse.getLabel();
        this.extra = rawPulse.getExtra();
        this.title = rawPulse.getTitle();
        this.weight = rawPulse.getWeight();

        this.ratio = rawPulse.getRatio();
        this.note = rawPulse.getNote();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel ( Parcel dest, int flags ) {
        AdRequestParcelCreator.writeToParcel(this, dest, flags);
    }
}
