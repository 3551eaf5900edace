/*
 * Orders alarm events earliest first and breaks ties by lower priority value first;
 * collectDueEvents uses it to sort due events before they start.
 */
package app.core;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

import java.util.Comparator;

class EventTimeComparator implements Comparator<AlarmEvent> {
    final AlarmSchedulerBase scheduler;

    EventTimeComparator(AlarmSchedulerBase alarmSchedulerBase) {
        this.scheduler = alarmSchedulerBase;
    }

    @Override
    public final int compare(AlarmEvent first, AlarmEvent second) {
        return compareEvents(first, second);
    }

    /**
     * Two events at the same time with priorities 2 and 5 give -1, so priority 2 comes first.
     * Equal time and priority give 0, and Collections.sort keeps their existing order.
     */
    public int compareEvents(AlarmEvent first, AlarmEvent second) {
        if (first.getNextUTCDate().before(second.getNextUTCDate())) {
            return -1;
        }
        if (first.getNextUTCDate().after(second.getNextUTCDate())) {
            return 1;
        }
        if (first.getPriority() < second.getPriority()) {
            return -1;
        }
        if (first.getPriority() > second.getPriority()) {
            return 1;
        }
        return 0;
    }
}
