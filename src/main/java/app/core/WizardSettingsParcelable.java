/*
 * Carries the settings for one wizard screen through a Parcel: resource ids, colours, layout, a
 * skip flag and a step index. Every setter except setStepIndex returns this, so calls can be
 * chained. The parcel constructor and writeToParcel must handle the fields in the same order and
 * with the same types, since a Parcel stores no field names. CREATOR, a WizardSettingsCreator,
 * rebuilds instances from a Parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of wizard settings.
 */

public class WizardSettingsParcelable implements Parcelable {
    /**
     * Android looks up a public static final field named CREATOR to rebuild instances, so it must
     * keep this name.
     */
    public static final Creator<WizardSettingsParcelable> CREATOR = new WizardSettingsCreator();

    /**
     * Leaves every int at 0 and skippable false; callers fill it by chaining, for example new
     * WizardSettingsParcelable().setTitleId(t).setMessageId(m).
     */
    public WizardSettingsParcelable() {}

    /**
     * Reads nine ints, one byte and a final int in writeToParcel order; reading one field out of
     * place would shift every later field.
     */
    protected WizardSettingsParcelable(Parcel in) {
        titleId = in.readInt();
        messageId = in.readInt();
        iconId = in.readInt();
        imageId = in.readInt();
        buttonTextId = in.readInt();
        secondaryButtonTextId = in.readInt();
        backgroundColor = in.readInt();
        textColor = in.readInt();
        layoutId = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        skippable = in.readByte() != 0;
        stepIndex = in.readInt();
    }

    private int titleId;
    private int messageId;
    private int iconId;
    private int imageId;
    private int buttonTextId;
    private int secondaryButtonTextId;
    private int backgroundColor;
    private int textColor;
    private int layoutId;
    private boolean skippable;
    private int stepIndex;

    public int getTitleId() {
        return titleId;
    }

    public WizardSettingsParcelable setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public int getMessageId() {
        return messageId;
    }

    public WizardSettingsParcelable setMessageId(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public int getIconId() { return iconId; }

    public WizardSettingsParcelable setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public int getImageId() { return imageId; }

    public WizardSettingsParcelable setImageId(int imageId) {
        this.imageId = imageId;
        return this;
    }

    public int getButtonTextId()
    { return buttonTextId; }

    public WizardSettingsParcelable setButtonTextId(int buttonTextId) {
        this.buttonTextId = buttonTextId;
        return this;
    }

    public int getSecondaryButtonTextId() { return secondaryButtonTextId; }

    public WizardSettingsParcelable setSecondaryButtonTextId(int secondaryButtonTextId) {
        this.secondaryButtonTextId = secondaryButtonTextId;
        return this;
    }

    public int getBackgroundColor() { return backgroundColor; }

    public WizardSettingsParcelable setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public int getTextColor() { return textColor; }

    public WizardSettingsParcelable setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getLayoutId() { return layoutId; }

    public WizardSettingsParcelable setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public boolean isSkippable() { return skippable; }

    public WizardSettingsParcelable setSkippable(boolean skippable) {
        this.skippable = skippable;
        return this;
    }

    public int getStepIndex() { return stepIndex; }

    /**
     * Returns void, unlike the other setters, so it cannot be chained and needs a separate call.
     */
    public void setStepIndex(int stepIndex)
    { this.stepIndex = stepIndex; }

    @Override
    public int describeContents() { return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(titleId);
        parcel.writeInt(messageId);
        parcel.writeInt(iconId);
        parcel.writeInt(imageId);
        parcel.writeInt(buttonTextId);
        parcel.writeInt(secondaryButtonTextId);
        parcel.writeInt(backgroundColor);
        parcel.writeInt(textColor);
        parcel.writeInt(layoutId);
        // Written as a byte so it pairs with readByte in the parcel constructor.
        parcel.writeByte((byte) (skippable ? 1 : 0));
        parcel.writeInt(stepIndex);
    }
}
