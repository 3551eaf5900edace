package com.evvania.settings;

import android.os.Parcel;

import app.core.AntiVirusSettingTab;
import app.core.ScanSettingTab;
import app.core.SettingTab2;
import app.core.SettingTabCreator;
import app.core.SettingTabSpec;

import com.evvania.hero.R;

/**
 * The settings tabs; a tab travels through a Parcel by its name.
 */
public enum SettingTabImpl implements SettingTab2 {
    AntiVirus(R.string.str_array_settings_groups_short_captions_antivirus) {
        @Override
        public SettingTabSpec<?> getFragmentBuilder() {
            return new AntiVirusSettingTab();
        }
    },
    Scan(R.string.str_array_settings_groups_short_captions_scan) {
        @Override
        public SettingTabSpec<?> getFragmentBuilder() {
            return new ScanSettingTab();
        }
    };

    public static final SettingTabCreator CREATOR = new SettingTabCreator();

    private final int nameResId;

    SettingTabImpl(int nameResId) {
        this.nameResId = nameResId;
    }

    public static SettingTab2 fromParcel(Parcel parcel) {
        return valueOf(parcel.readString());
    }

    @Override
    public int getIconResId() {
        return -1;
    }

    @Override
    public String getId() {
        return name();
    }

    @Override
    public int getNameResId() {
        return nameResId;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name());
    }
}
