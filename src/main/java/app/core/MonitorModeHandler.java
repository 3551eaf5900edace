/*
 * Reacts only to `MonitorModeChanged` events, and only when the analytics policy allows reporting.
 * It reads the stored mode from the settings registry and reports both the new mode alone and the
 * stored/new pair to the tracker. All other event types return without action.
 */
package app.core;

import com.evvania.antivirus.MonitorMode;
import com.evvania.kmsshared.KMSApplication;

public final class MonitorModeHandler implements EventHandler<AntivirusEventResult> {
    @Override
    public void handle(AntivirusEventResult antivirusEventResult) {
        switch (antivirusEventResult.getEventType()) {
            case MonitorModeChanged:
                if (KMSApplication.getAnalyticsPolicy().isReportingAllowed()) {
                    // The stored mode is found by id, using the count value from
                    // `getDenarySettings`.
                    MonitorMode denaryMonitorMode = MonitorMode.getById(SettingsRegistry.getDenarySettings().getCount());
                    MonitorMode newMonitorMode = antivirusEventResult.getMonitorMode();
                    com.google.android.apps.analytics.easytracking.GA.難經本義(newMonitorMode);
                    com.google.android.apps.analytics.easytracking.GA.難經本義(denaryMonitorMode, newMonitorMode);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
