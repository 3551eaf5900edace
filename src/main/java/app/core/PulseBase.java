package app.core;

import android.content.Context;
import android.util.Log;

/**
 * The base of the analytics backend's pieces (hit store, sender, service connection, backend):
 * each is started once on the analytics context, runs its work on the analytics worker and logs
 * through the context's log.
 */
public abstract class PulseBase extends BaseTask {
    private boolean started;

    protected PulseBase(HostContext hostContext) {
        super(hostContext);
    }

    /** The piece's own start work; runs once, from {@link #startCheck()}. */
    protected abstract void onStart();

    public void startCheck() {
        onStart();
        this.started = true;
    }

    public boolean isStarted() {
        return this.started;
    }

    protected void checkStarted() {
        Preconditions.checkState(this.started, "Not initialized");
    }

    protected void checkWorkerThread() {
        Dispatcher.assertOnWorker();
    }

    protected TrackerController getListener() {
        return getAppContext().getCampaignDispatcher();
    }

    protected HostContext getHostContext() {
        return getAppContext();
    }

    protected Context getContext() {
        return getAppContext().getContext();
    }

    protected DataBridgeImpl getClock() {
        return getAppContext().getClock();
    }

    protected AnalyticsConfig getConfig() {
        return getAppContext().getConfig();
    }

    protected Dispatcher getDispatcher() {
        return getAppContext().getDispatcher();
    }

    protected HitCallbacks getHitCallbacks() {
        return getAppContext().getHitCallbacks();
    }

    protected PreferenceCache getTracker() {
        return getAppContext().getTracker();
    }

    protected AppIdentity getAppIdentity() {
        return getAppContext().getAppIdentity();
    }

    protected ReportManager getPulseState() {
        return getAppContext().getReportManager();
    }

    protected ValueCache getCache() {
        return getAppContext().getCache();
    }

    protected TitleBinder getStateHolder() {
        return getAppContext().getStateHolder();
    }

    protected DeviceSettings getSettings() {
        return getAppContext().getSettings();
    }

    protected SessionState getSessionState() {
        return getAppContext().getSessionState();
    }

    protected CommentaryRecord getDelayConfig() {
        return getAppContext().getDelayConfig();
    }

    protected boolean isVerboseLoggable() {
        return Log.isLoggable(getHitCallbacks().getTag(), Log.VERBOSE);
    }

    protected void logVerbose(String message, Object... args) {
        getHitCallbacks().write(Log.VERBOSE, message, args);
    }

    protected void logDebug(String message, Object... args) {
        getHitCallbacks().write(Log.DEBUG, message, args);
    }

    protected void logDetail(String message, Object... args) {
        getHitCallbacks().write(Log.DEBUG, message, args);
    }

    protected void logInfo(String message, Object... args) {
        getHitCallbacks().write(Log.INFO, message, args);
    }

    protected void logWarn(String message, Object... args) {
        getHitCallbacks().write(Log.WARN, message, args);
    }

    protected void logWarning(String message) {
        getHitCallbacks().write(Log.WARN, message);
    }

    protected void logUnexpected(String message, Object... args) {
        getHitCallbacks().write(Log.WARN, message, args);
    }

    protected void logError(String message, Object... args) {
        getHitCallbacks().write(Log.ERROR, message, args);
    }

    protected void logFailure(String message, Object... args) {
        getHitCallbacks().write(Log.ERROR, message, args);
    }
}
