package com.evvania.antivirus;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.UiEvent;

/**
 * The scans the user can start. The flag is the scan mode the scan task runs: the installed
 * applications only, the applications and the storage, or a folder the user picks.
 */
public enum AntivirusScanType {
    Quick(8, R.string.str_av_scan_type_quick, R.string.str_av_scan_type_quick_description),
    Full(2, R.string.str_av_scan_type_full, R.string.str_av_scan_type_full_description),
    Folder(4, R.string.str_av_scan_type_folder, R.string.str_av_scan_type_folder_description);

    private final int scanFlag;
    private final int nameResId;
    private final int descriptionResId;

    AntivirusScanType(int scanFlag, int nameResId, int descriptionResId) {
        this.scanFlag = scanFlag;
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
    }

    public int getScanFlag() {
        return scanFlag;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    /** The request that starts this scan. */
    public UiEvent createScanEvent() {
        return UiEventType.TypedScanRequested.newEvent(this);
    }
}
