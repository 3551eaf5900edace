/*
 * Gives the number of event ids and the current AlarmEvent for each id, possibly null.
 */
package app.core;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

public interface EventSource {
    int eventCount();

    AlarmEvent getEvent(int eventId);
}
