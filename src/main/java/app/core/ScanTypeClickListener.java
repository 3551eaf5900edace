package app.core;

import android.content.DialogInterface;

import com.evvania.antivirus.AntivirusScanType;

/**
 * Handles a row tap in AntivirusScanDialog. which is the row position and indexes the same
 * values() array the rows were built from. The chosen type's scan event goes onto the app event
 * bus, and then the dialog closes.
 */
class ScanTypeClickListener implements DialogInterface.OnClickListener {
    final AntivirusScanType[] scanTypes;
    final AntivirusScanDialog owner;

    ScanTypeClickListener(AntivirusScanDialog antivirusScanDialog, AntivirusScanType[] scanTypes) {
        this.owner = antivirusScanDialog;
        this.scanTypes = scanTypes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppContext.getEventBus().publish(this.scanTypes[which].createScanEvent());
        this.owner.dismiss();
    }
}
