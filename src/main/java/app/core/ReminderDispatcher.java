/*
 * Implements StatsSink by pairing each id or time operation on the message store from
 * storage.getMessage() with a matching operation on the repository from provider.repository(). It
 * also keeps two listener lists, each guarded by its own monitor. setTotal(long) notifies the
 * pending list and setDelay notifies the active list, both calling listeners while that list's
 * lock is held.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public class ReminderDispatcher implements StatsSink {
    private final ArrayList<DelayListener> pendingList = new ArrayList<>();
    private final ArrayList<DelayListener> activeList = new ArrayList<>();
    private final MessageSource2 storage;
    private final StorageProvider provider;

    public ReminderDispatcher(MessageSource2 storage, StorageProvider provider) {
        this.storage = storage;
        this.provider = provider;
    }

    @Override // app.core.StatsSink
    public long computeSize(IpmMessage2 message) {
        // The entry is added first because its returned id is the key removed from the repository.
        long id = this.storage.getMessage().addTaskEntry(message);
        this.provider.repository().removeById(id);
        return id;
    }

    @Override // app.core.StatsSink
    public long computeSize(IpmActionMessage action) {
        long id = this.storage.getMessage().addScheduleEntry(action);
        this.provider.repository().removeExpired(id);
        return id;
    }

    @Override // app.core.StatsSink
    public void setCount(long id) {
        // The repository is saved to only when the task exists, but the store's entries are purged
        // either way.
        IpmMessage2 msg = this.storage.getMessage().findTask(id);
        if (msg != null) {
            this.provider.repository().saveTask(msg);
        }
        this.storage.getMessage().purgeEntries(id);
    }

    @Override // app.core.StatsSink
    public void setTimeLimit(long id) {
        // Both sides drop entries for the same bound: the repository first, then the store.
        this.provider.repository().deleteBefore(id);
        this.storage.getMessage().clearUntil(id);
    }

    @Override // app.core.StatsSink
    public void setCount(DelayListener listener) {
        // pendingList is registered here, unregistered in setTimeLimit(DelayListener) and notified
        // in setTotal(long).
        synchronized (this.pendingList) {
            this.pendingList.add(listener);
        }
    }

    @Override // app.core.StatsSink
    public void setTimeLimit(DelayListener listener) {
        synchronized (this.pendingList) {
            this.pendingList.remove(listener);
        }
    }

    @Override // app.core.StatsSink
    public void setTotal(long id) {
        synchronized (this.pendingList) {
            Iterator<DelayListener> it = this.pendingList.iterator();
            // Listeners are called in registration order with the given id.
            while (it.hasNext()) {
                DelayListener listener = it.next();
                listener.onElapsed(id);
            }
        }
    }

    @Override // app.core.StatsSink
    public void setTotal(DelayListener listener) {
        synchronized (this.activeList) {
            this.activeList.add(listener);
        }
    }

    @Override // app.core.StatsSink
    public void setSizeLimit(DelayListener listener) {
        synchronized (this.activeList) {
            this.activeList.remove(listener);
        }
    }

    @Override // app.core.StatsSink
    public void setSizeLimit(long timestamp) {
        // Pairs with setTimeLimit(long), using purgeOlder and clearFrom instead.
        this.provider.repository().purgeOlder(timestamp);
        this.storage.getMessage().clearFrom(timestamp);
    }

    @Override // app.core.StatsSink
    public void setDelay(long delay) {
        synchronized (this.activeList) {
            Iterator<DelayListener> it = this.activeList.iterator();
            while (it.hasNext()) {
                DelayListener listener = it.next();
                listener.onElapsed(delay);
            }
        }
    }
}
