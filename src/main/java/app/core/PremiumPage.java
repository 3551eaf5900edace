package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the premium wizard: its art, texts, colours (resource ids) and its feature position.
 * The setters chain; the page travels to its PremiumFeatureFragment as a parcelable argument.
 */
public class PremiumPage implements Parcelable {
    private int image;
    private int title;
    private int message;
    private int featureTitle;
    private int featureMessage;
    private int backgroundColor;
    private int darkColor;
    private int textColor;
    private int accentColor;
    private int position;
    private boolean hideDescription;

    public PremiumPage() {
    }

    private PremiumPage(Parcel in) {
        image = in.readInt();
        title = in.readInt();
        message = in.readInt();
        featureTitle = in.readInt();
        featureMessage = in.readInt();
        backgroundColor = in.readInt();
        darkColor = in.readInt();
        textColor = in.readInt();
        accentColor = in.readInt();
        position = in.readInt();
        hideDescription = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(image);
        out.writeInt(title);
        out.writeInt(message);
        out.writeInt(featureTitle);
        out.writeInt(featureMessage);
        out.writeInt(backgroundColor);
        out.writeInt(darkColor);
        out.writeInt(textColor);
        out.writeInt(accentColor);
        out.writeInt(position);
        out.writeInt(hideDescription ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PremiumPage> CREATOR = new Parcelable.Creator<PremiumPage>() {
        @Override
        public PremiumPage createFromParcel(Parcel in) {
            return new PremiumPage(in);
        }

        @Override
        public PremiumPage[] newArray(int size) {
            return new PremiumPage[size];
        }
    };

    public PremiumPage setImage(int image) { this.image = image; return this; }
    public PremiumPage setTitle(int title) { this.title = title; return this; }
    public PremiumPage setMessage(int message) { this.message = message; return this; }
    public PremiumPage setFeatureTitle(int featureTitle) { this.featureTitle = featureTitle; return this; }
    public PremiumPage setFeatureMessage(int featureMessage) { this.featureMessage = featureMessage; return this; }
    public PremiumPage setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; return this; }
    public PremiumPage setDarkColor(int darkColor) { this.darkColor = darkColor; return this; }
    public PremiumPage setTextColor(int textColor) { this.textColor = textColor; return this; }
    public PremiumPage setAccentColor(int accentColor) { this.accentColor = accentColor; return this; }
    public PremiumPage setPosition(int position) { this.position = position; return this; }
    public PremiumPage setHideDescription(boolean hideDescription) { this.hideDescription = hideDescription; return this; }

    public int getImage() { return image; }
    public int getTitle() { return title; }
    public int getMessage() { return message; }
    public int getFeatureTitle() { return featureTitle; }
    public int getFeatureMessage() { return featureMessage; }
    public int getBackgroundColor() { return backgroundColor; }
    public int getDarkColor() { return darkColor; }
    public int getTextColor() { return textColor; }
    public int getAccentColor() { return accentColor; }
    public int getPosition() { return position; }
    public boolean isHideDescription() { return hideDescription; }
}
