package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.DateAlarmEvent;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AlarmManager scheduler hands its earliest event to the system; when that alarm fires, the
 * alarm receiver runs the events that are due.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmManagerSchedulerTest {
    private static final CountDownLatch started = new CountDownLatch(1);

    static class Due extends DateAlarmEvent {
        @Override
        public void onStartEvent() {
            started.countDown();
        }

        @Override
        public int getJobId() {
            return 1;
        }
    }

    @Test
    public void firedAlarmRunsTheDueEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.generalPermissions);
        final Date due = new Date(System.currentTimeMillis() + 2000);
        AlarmManagerScheduler scheduler = new AlarmManagerScheduler(app, new EventSource() {
            @Override
            public int eventCount() {
                return 26;
            }

            @Override
            public AlarmEvent getEvent(int eventId) {
                if (eventId != 1) {
                    return null;
                }
                Due event = new Due();
                event.setEventData(due);
                return event;
            }
        });
        // The app's own scheduler comes back afterwards: it lives as long as the process.
        AlarmSchedulerBase appScheduler = KMSApplication.alarmScheduler;
        KMSApplication.alarmScheduler = scheduler;
        try {
            scheduler.schedule(1);

            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertEquals(due.getTime(), alarm.getTriggerAtMs());

            alarm.operation.send();
            ShadowLooper.idleMainLooper();
            assertTrue("the due event ran", started.await(10, TimeUnit.SECONDS));
        } finally {
            KMSApplication.alarmScheduler = appScheduler;
        }
    }
}
