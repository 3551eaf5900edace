package app.core;

import android.os.Parcel;

/**
 * An intent an ad asks to be launched: action, URL, MIME type, package, component, flags and one
 * more value, all as text.
 */
public final class ChapterInfo implements ContentParcelable {
    public static final RecordParcelCreator CREATOR = new RecordParcelCreator();

    public final int order;
    public final String title;
    public final String subtitle;
    public final String firstPart;
    public final String pulseDetail;
    public final String secondPart;
    public final String sizeOverview;
    public final String thirdPart;

    public ChapterInfo(String title, String subtitle, String firstPart, String pulseDetail, String secondPart,
                       String sizeOverview, String thirdPart) {
        this(1, title, subtitle, firstPart, pulseDetail, secondPart, sizeOverview, thirdPart);
    }

    ChapterInfo(int order, String title, String subtitle, String firstPart, String pulseDetail, String secondPart,
                String sizeOverview, String thirdPart) {
        this.order = order;
        this.title = title;
        this.subtitle = subtitle;
        this.firstPart = firstPart;
        this.pulseDetail = pulseDetail;
        this.secondPart = secondPart;
        this.sizeOverview = sizeOverview;
        this.thirdPart = thirdPart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        RecordParcelCreator.writeRecord(this, out, flags);
    }
}
