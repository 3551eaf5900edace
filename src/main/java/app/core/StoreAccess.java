/*
 * Marks that PeriodSchedulerImpl clears each run, checks before showing, and sets through
 * markDone.
 */
package app.core;

import java.util.Calendar;

public interface StoreAccess {
    void clear();

    void markDone(Calendar calendar);

    boolean isMarked(int i, long j);

    boolean isMarkedInRange(int i, long j, long j2, String str);
}
