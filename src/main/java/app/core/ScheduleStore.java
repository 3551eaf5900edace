/*
 * Store of task messages and schedule actions addressed by long ids, with bound-based clears and a
 * next-schedule lookup.
 */
package app.core;

import java.util.List;

public interface ScheduleStore {
    void clearUntil(long j);

    void clearFrom(long j);

    List<IpmMessage2> listTasks();

    IpmActionMessage findSchedule(long j);

    void notifyChanged(long j);

    long addTaskEntry(IpmMessage2 ipmMessage2);

    long addScheduleEntry(IpmActionMessage ipmActionMessage);

    IpmMessage2 findTask(long j);

    IpmActionMessage nextSchedule();

    void purgeEntries(long j);
}
