package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.DateAlarmEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which stored events a wake-up runs: those due within five seconds either side of now, missed
 * ones only when they ask to run if missed, none in the future; earliest first. A one-shot that
 * ran leaves the storage, a periodic one stays for its next time.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerDueRulesTest {
    private static final long HOUR = 3600000L;
    private static final List<Integer> ran = new ArrayList<>();

    static class OneShot extends DateAlarmEvent {
        final int id;

        OneShot(int id, boolean runIfMissed) {
            this.id = id;
            this.mRunIfMissed = runIfMissed;
            setEventData(new Date(System.currentTimeMillis() + HOUR));
        }

        @Override
        public void onStartEvent() {
            ran.add(id);
        }

        @Override
        public int getJobId() {
            return id;
        }
    }

    static class Daily extends OneShot {
        Daily(int id) {
            super(id, true);
        }

        @Override
        public void updateNextTime() {
            mNextDate = new Date(mNextDate.getTime() + 24 * HOUR);
        }

        @Override
        public boolean isPeriodic() {
            return true;
        }
    }

    /** The scheduler's events, by id, from the array. */
    private static EventSource sourceOf(final AlarmEvent[] events) {
        return new EventSource() {
            @Override
            public int eventCount() {
                return events.length;
            }

            @Override
            public AlarmEvent getEvent(int eventId) {
                return events[eventId];
            }
        };
    }

    @Test
    public void aWakeUpRunsTheDueAndTheMissedThatAskToRun() {
        final AlarmEvent[] events = {null, new OneShot(1, false), new OneShot(2, true), new OneShot(3, false),
                new OneShot(4, true), new Daily(5)};
        AlarmManagerScheduler scheduler = new AlarmManagerScheduler(RuntimeEnvironment.getApplication(), sourceOf(events));
        for (int id = 1; id < events.length; id++) {
            scheduler.schedule(id);
        }
        // Time passes: 1 and 2 are an hour late, 3 is two seconds off, 5 a minute late; 4 is ahead.
        long now = System.currentTimeMillis();
        events[1].mNextDate = new Date(now - HOUR);
        events[2].mNextDate = new Date(now - HOUR);
        events[3].mNextDate = new Date(now + 2000);
        events[5].mNextDate = new Date(now - 60000);
        ran.clear();

        scheduler.runDueEvents();

        assertEquals(Arrays.asList(2, 5, 3), ran);
        assertNull("a one-shot that ran is gone", scheduler.getStorage().getEvent(3));
        assertNotNull("a periodic event stays", scheduler.getStorage().getEvent(5));
        assertNotNull("a future event waits", scheduler.getStorage().getEvent(4));
    }

    @Test
    public void whatRanOrWasUnscheduledStaysGoneAfterARestart() {
        final AlarmEvent[] events = new AlarmEvent[26];
        events[1] = new OneShot(1, false);
        events[2] = new OneShot(2, false);
        EventSource source = sourceOf(events);
        AlarmManagerScheduler scheduler = new AlarmManagerScheduler(RuntimeEnvironment.getApplication(), source);
        // The app's own events may come from the same file: the test starts with none.
        for (int id = 0; id < events.length; id++) {
            scheduler.unschedule(id);
        }
        scheduler.schedule(1);
        scheduler.schedule(2);
        events[1].mNextDate = new Date(System.currentTimeMillis() + 2000);

        scheduler.runDueEvents();
        assertNull("a one-shot that ran", new AlarmManagerScheduler(RuntimeEnvironment.getApplication(), source)
                .getStorage().getEvent(1));
        scheduler.unschedule(2);
        assertNull("the last event, unscheduled", new AlarmManagerScheduler(RuntimeEnvironment.getApplication(), source)
                .getStorage().getEvent(2));
    }
}
