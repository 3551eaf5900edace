package com.evvania.antivirus;

import app.core.AntivirusEventResult;

/**
 * Antivirus events published on the event bus: scan progress, database updates, monitor mode and
 * quarantine. newEvent makes the event, with the payload its type carries.
 */
public enum AntivirusEventType {
    ScanStarted,
    ScanProgressCalculated,
    ScanStartedForFile,
    ScanProgressChanged,
    ScanObjectCountChanged,
    ScanVirusDetected,
    ScanFinished,
    ScanNewObjectAppeared,
    ScanExpired,
    ScanFailedNotEnoughMemory,
    ServiceStateChanged,
    MonitorModeChanged,
    QuarantineFailed,
    BasesUpdateStarted,
    BasesUpdateProgressChanged,
    BasesUpdateFinished,
    BasesUpdateFailed,
    BasesUpdated,
    BasesAlreadyLatest,
    BasesExpired,
    BasesUpdateStateChanged,
    /** The anti-virus is ready after the app's start. */
    Initialized;

    public AntivirusEventResult newEvent() {
        return new AntivirusEventResult(this, null);
    }

    public AntivirusEventResult newEvent(Object param) {
        return new AntivirusEventResult(this, param);
    }
}
