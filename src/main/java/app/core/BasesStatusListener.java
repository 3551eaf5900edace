/*
 * Turns antivirus events from an event bus into wearable notification updates on ids 1001
 * (databases), 1002 (scan) and 1004 (errors after the service finishes). register must run before
 * events arrive. handle then dispatches on the event value, and checkBasesStatus and
 * handleAnalysisFinished read the current database status or scan state to pick a level.
 */
package app.core;

import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.Utils;
import com.evvania.wear.WearableEvent;

public class BasesStatusListener implements EventHandler<AntivirusEventResult> {

    public void register(EventBus eventBus) {
        eventBus.subscribe(AntivirusEventResult.class, this);
    }

    @Override
    public void handle(AntivirusEventResult event) {
        // Event kinds not listed fall to default and leave every notification unchanged.
        switch (event.getValue()) {
        case ServiceStateChanged:
            handleAnalysisFinished(event);
            break;

        case BasesUpdateStarted:
            WearEventLogger.cancelNotification(1001);
            break;

        case BasesUpdateFinished:
        case BasesExpired:
            checkBasesStatus();
            break;

        case BasesUpdateFailed:
            // A failed update raises Critical only when the event also reports that the update run
            // finished; otherwise 1001 is left as it is.
            if (event.isBasesUpdateFinished()) {
                WearEventLogger.reportLevelOnly(1001, WearableEvent.Level.Critical);
            }
            break;

        case BasesAlreadyLatest:
            WearEventLogger.cancelNotification(1001);
            break;

        case ScanStarted:
            WearEventLogger.cancelNotification(1002);
            break;

        case ScanFinished:
            // The scan notification is not cleared just because a scan completed: a warning stays
            // while an old quarantine item exists.
            if (ThreatQuarantineHandler.isOldQuarantineItem()) {
                WearEventLogger.reportLevelOnly(1002, WearableEvent.Level.Warning);
            } else {
                WearEventLogger.cancelNotification(1002);
            }
            break;

        case ScanExpired:
            WearEventLogger.reportLevelOnly(1002, WearableEvent.Level.Warning);
            break;

        default:
            break;
        }
    }

    private static void checkBasesStatus() {
        AntivirusDatabasesStatus databasesStatus = Utils.getDatabasesStatus();
        // Actual clears 1001, VeryOld maps to Critical, and any other status maps to Warning.
        if (databasesStatus == AntivirusDatabasesStatus.Actual) {
            WearEventLogger.cancelNotification(1001);
        } else {
            WearableEvent.Level level = (databasesStatus == AntivirusDatabasesStatus.VeryOld)
                    ? WearableEvent.Level.Critical
                    : WearableEvent.Level.Warning;
            WearEventLogger.reportLevelOnly(1001, level);
        }
    }
    
    private void handleAnalysisFinished(AntivirusEventResult event) {
        ScanStatus serviceState = event.getServiceState();
        switch (serviceState.getState()) {
            case Finished:
                int errorCount = serviceState.getErrorCount();
                // For example, a Finished state with 3 errors reports Warning with count 3 on
                // 1004, and zero errors cancels it. Other states leave 1004 untouched.
                if (errorCount > 0) {
                    WearEventLogger.reportNotificationLevel(1004, WearableEvent.Level.Warning, errorCount);
                } else {
                    WearEventLogger.cancelNotification(1004);
                }
                break;
            default:
                break;
        }
    }
    
}
