package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two ints paired with a UriBundle config.
 */
public class IntAndConfig implements ContentParcelable {
    /**
     * SinglePayloadCreator owns the layout. The UriBundle config is written and restored there
     * along with both ints.
     */
    public static final Parcelable.Creator<IntAndConfig> CREATOR = new SinglePayloadCreator();
    public final UriBundle config;
    public final int first;
    public final int second;

    IntAndConfig(int first, int second, UriBundle uriBundle) {
        this.first = first;
        this.second = second;
        this.config = uriBundle;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        SinglePayloadCreator.writeToParcel(this, parcel, i);
    }
}
