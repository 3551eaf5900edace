package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class LinkInfo implements ContentParcelable {
    public static final Parcelable.Creator<LinkInfo> CREATOR = new UriPairCreator();
    public final int kind;
    private final Uri url;
    private final String title;
    private final Uri imageUrl;

    LinkInfo(int kind, Uri url, String title, Uri imageUrl) {
        this.kind = kind;
        this.url = url;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public Uri getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        UriPairCreator.writeToParcel(this, dest, flags);
    }
}

