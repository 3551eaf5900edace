/*
 * Packs one event type and its parameter array into a Runnable, so Reports.addEventSync runs on
 * whatever thread executes the task. The array is kept as passed.
 */
package app.core;

import com.evvania.kmsshared.reports.Reports;

import java.io.Serializable;

public final class EventSyncTask implements Runnable {
    final int eventType;
    final Serializable[] params;

    public EventSyncTask(int eventType, Serializable[] params) {
        this.eventType = eventType;
        this.params = params;
    }

    @Override
    public void run() {
        Reports.addEventSync(this.eventType, this.params);
    }
}
