package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's analytics as a whole: whether the user opted out and whether hits are only logged
 * (dry run), the activities' starts and stops for the trackers that follow sessions, and sending
 * the stored hits now.
 */
public class ReportManager {
    private final HostContext hostContext;
    private final Set<ActivityListener> listeners = new CopyOnWriteArraySet<>();
    private boolean callbacksRegistered;
    private volatile boolean appOptOut;

    /** Told when an activity of the app becomes visible and when it stops. */
    public interface ActivityListener {
        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);
    }

    ReportManager(HostContext hostContext) {
        this.hostContext = hostContext;
    }

    public static ReportManager getInstance(Context context) {
        return HostContext.getInstance(context).getReportManager();
    }

    public void setAppOptOut(boolean optOut) {
        this.appOptOut = optOut;
    }

    /** Whether hits are dropped because the user opted out of analytics. */
    public boolean shouldSkip() {
        return this.appOptOut;
    }

    /** Whether hits are only logged, not sent (the app's XML settings ask for a dry run). */
    public boolean isRecorded() {
        return this.hostContext.getDelayConfig().variant == 1;
    }

    /** Starts telling the listener of activity starts and stops. */
    public synchronized void enqueue(ActivityListener listener) {
        this.listeners.add(listener);
        Context context = this.hostContext.getContext();
        if (!this.callbacksRegistered && context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Lifecycle());
            this.callbacksRegistered = true;
        }
    }

    /** Stops telling the listener. */
    public void enqueueDeferred(ActivityListener listener) {
        this.listeners.remove(listener);
    }

    /** Sends the stored hits now. */
    public void sendPending() {
        this.hostContext.getCampaignDispatcher().dispatchLocalHits(null);
    }

    /** Waits, a few seconds at most, until the work handed to the analytics worker is done. */
    public void flush() {
        CountDownLatch done = new CountDownLatch(1);
        this.hostContext.getDispatcher().execute(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            for (ActivityListener listener : ReportManager.this.listeners) {
                listener.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (ActivityListener listener : ReportManager.this.listeners) {
                listener.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
