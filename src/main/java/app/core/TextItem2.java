package app.core;

import android.os.Parcel;

/**
 * A piece of text, with the version of its parcel form.
 */
public final class TextItem2 implements ContentParcelable {
    public static final ServiceInfoCreator CREATOR = new ServiceInfoCreator();

    final int kind;
    final String text;

    public TextItem2(String text) {
        this(1, text);
    }

    TextItem2(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ServiceInfoCreator.writeToParcel(this, out, flags);
    }
}
