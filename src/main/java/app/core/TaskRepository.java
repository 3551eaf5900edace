/*
 * Repository of task messages that ReminderDispatcher saves to and prunes by long keys.
 */
package app.core;

public interface TaskRepository {
    void deleteBefore(long j);

    void removeExpired(long j);

    void clearAll();

    void saveTask(IpmMessage2 ipmMessage);

    void removeById(long j);

    void purgeOlder(long j);
}
