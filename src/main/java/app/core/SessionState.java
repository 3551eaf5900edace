package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.analytics.AnalyticsReceiver;
import com.google.android.gms.analytics.AnalyticsService;

/**
 * The backend's dispatch alarm: while the app is not running, an alarm starts the analytics
 * service now and then to send the stored hits. It can be set only when the app declares the
 * analytics receiver and service.
 */
public class SessionState extends PulseBase {
    private boolean scheduled;
    private Boolean sealed;
    private final AlarmManager alarmManager;

    SessionState(HostContext hostContext) {
        super(hostContext);
        this.alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    protected void onStart() {
    }

    private PendingIntent operation() {
        Intent intent = new Intent(getContext(), AnalyticsService.class);
        return PendingIntent.getService(getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** Whether the alarm can be used at all. */
    public boolean isSealed() {
        if (this.sealed == null) {
            this.sealed = Boolean.valueOf(AnalyticsReceiver.isReceiverEnabled(getContext())
                    && AnalyticsService.isServiceEnabled(getContext()));
        }
        return this.sealed.booleanValue();
    }

    public boolean isResolved() {
        return this.scheduled;
    }

    /** Sets the repeating alarm. */
    public void resolve() {
        checkStarted();
        Preconditions.checkState(isSealed(), "Receiver not registered");
        long interval = getConfig().getDispatchAlarmMillis();
        if (interval > 0) {
            dispatch();
            this.scheduled = true;
            this.alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + interval, interval, operation());
        }
    }

    /** Cancels the alarm. */
    public void dispatch() {
        checkStarted();
        this.scheduled = false;
        this.alarmManager.cancel(operation());
    }
}
