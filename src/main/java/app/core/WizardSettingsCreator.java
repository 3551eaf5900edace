/*
 * Parcelable.Creator that rebuilds WizardSettingsParcelable objects from a Parcel and makes typed
 * arrays of them.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class WizardSettingsCreator implements Parcelable.Creator<WizardSettingsParcelable>
{
    @Override
    public WizardSettingsParcelable createFromParcel(Parcel in) {
        // Delegates to the parcel constructor, which reads fields in the order writeToParcel wrote
        // them.
        return new WizardSettingsParcelable(in);
    }

    @Override
    public WizardSettingsParcelable[] newArray(int size) {
        return new WizardSettingsParcelable[size];
    }
}
