package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.net.Uri;
import java.util.ArrayList;

public class LinkPreview implements ContentParcelable {
    public static final Parcelable.Creator<LinkPreview> CREATOR = new ShareInfoCreator();
    public final int version;
    private final String title;
    private final String subtitle;
    private final Uri link;
    private final ArrayList items;
    private final String author;
    private final String description;
    private final String category;
    private final String tag;

    LinkPreview(int header, String name, String influencerId, Uri profileImageUrl, ArrayList posts, String name2, String text, String socialBlade, String instagram) {
        this.version = header;
        this.title = name;
        this.subtitle = influencerId;
        this.link = profileImageUrl;
        this.items = posts;
        this.author = name2;
        this.description = text;
        this.category = socialBlade;
        this.tag = instagram;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Uri getLink() {
        return link;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ShareInfoCreator.write(this, dest, flags);
    }
}

