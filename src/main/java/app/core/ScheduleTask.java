/*
 * Background job that ScanScheduler starts once a network is available. It runs the UDS facade
 * cleanup, stamps and resets the shared ScanState, then schedules the next cleanup a full maxDelay
 * plus 2 s ahead.
 */
package app.core;

import android.content.Context;

final class ScheduleTask implements Runnable {
    final Context appContext;
    final long maxDelay;

    ScheduleTask(Context context, long maxDelay) {
        super();
        this.appContext = context;
        this.maxDelay = maxDelay;
    }

    @Override
    public void run() {
        ((AntivirusImpl) AntivirusImpl.getInstance()).getUdsFacade().cleanUp();
        ScanState state = SdkEnvironment.getInstance();
        state.setThreadId(System.currentTimeMillis());
        state.reset();
        ScanScheduler.scheduleCleanup(this.appContext, 0L, this.maxDelay);
    }
}
