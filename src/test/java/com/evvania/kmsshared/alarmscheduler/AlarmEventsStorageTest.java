package com.evvania.kmsshared.alarmscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlarmEventsStorageTest {
    private static final long HOUR = 3600000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class OneShot extends DateAlarmEvent {
        private final int id;

        OneShot(int id, Date date) {
            this.id = id;
            setEventData(date);
        }

        @Override
        public void onStartEvent() {
        }

        @Override
        public int getJobId() {
            return id;
        }
    }

    static class Daily extends PeriodicEvent {
        Daily(long time) {
            setEventData(true, time, 0);
        }

        @Override
        public void onStartEvent() {
        }

        @Override
        public int getJobId() {
            return 0;
        }
    }

    @Test
    public void nextEventsAreTheEarliestTiesIncluded() {
        long now = System.currentTimeMillis();
        AlarmEventsStorage storage = new AlarmEventsStorage(26);
        Date soon = new Date(now + HOUR);
        storage.setEvent(4, new OneShot(4, new Date(now + 2 * HOUR)));
        storage.setEvent(7, new OneShot(7, soon));
        storage.setEvent(12, new OneShot(12, soon));
        assertEquals(Arrays.asList(7, 12), storage.getNextEventsIds());
    }

    @Test
    public void passedOneShotIsDroppedAndPeriodicMovesPastNow() {
        long now = System.currentTimeMillis();
        AlarmEventsStorage storage = new AlarmEventsStorage(26);
        storage.setEvent(3, new OneShot(3, new Date(now - HOUR)));
        Daily daily = new Daily(now - 5 * HOUR);
        daily.mNextDate = new Date(now - 30 * HOUR);
        storage.setEvent(0, daily);

        assertEquals(Arrays.asList(0), storage.getNextEventsIds());
        assertNull(storage.getEvent(3));
        long next = daily.getNextUTCDate().getTime();
        assertTrue(next > now && next <= now + 24 * HOUR);
        assertNull(new AlarmEventsStorage(26).getNextEventsIds());
    }

    @Test
    public void storedEventsComeBackFromTheFile() throws Exception {
        File file = folder.newFile("events");
        AlarmEventsStorage storage = new AlarmEventsStorage(20);
        Date date = new Date(System.currentTimeMillis() + HOUR);
        storage.setEvent(5, new OneShot(5, date));
        storage.storeEvents(file);

        AlarmEventsStorage restored = AlarmEventsStorage.restoreEvents(file);
        assertEquals(date, restored.getEvent(5).getNextUTCDate());
        assertEquals(5, restored.getEvent(5).getJobId());
        assertNull(restored.getEvent(25));
        assertNull(AlarmEventsStorage.restoreEvents(new File(folder.getRoot(), "missing")));
    }
}
