package com.evvania.antivirus;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import app.core.UiEvent;

/**
 * The scans the user can start, with the scan type flag the scanner takes: a quick scan covers
 * the installed applications, a full scan the applications and all files, a folder scan one
 * folder.
 */
public enum AntivirusScanType {
    Quick(8, R.string.str_av_scan_type_quick, R.string.str_av_scan_type_quick_desc),
    Full(2, R.string.str_av_scan_type_full, R.string.str_av_scan_type_full_desc),
    Folder(1, R.string.str_av_scan_type_folder, R.string.str_av_scan_type_folder_desc);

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

    public UiEvent createScanEvent() {
        return UiEventType.TypedScanRequested.newEvent(this);
    }
}
