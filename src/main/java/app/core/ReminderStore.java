/*
 * Persistence contract for reminders keyed by a type code, timestamps and a string, with listing,
 * checks, adds and removals.
 */
package app.core;

import java.util.List;

public interface ReminderStore {
    void removeBefore(long j);

    List<MessageStorage.StoredMessage> findEntries(int i, long j);

    void removeAt(long j);

    void addReminder(long j, int i, long j2, long j3, String str);

    boolean hasReminder(int i, long j, long j2, String str);

    boolean containsReminder(int i, long j, String str);

    List<Long> listIds(long j);
}
