/*
 * Parcelable creator for settings tabs. createFromParcel delegates to SettingTabImpl.fromParcel,
 * and newArray returns a SettingTab2 array of the requested size whose entries are all null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvania.settings.SettingTabImpl;

public final class SettingTabCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createTab(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createTabArray(size);
    }

    public SettingTab2 createTab(Parcel parcel) {
        return SettingTabImpl.fromParcel(parcel);
    }

    public SettingTab2[] createTabArray(int size) {
        return new SettingTab2[size];
    }
}
