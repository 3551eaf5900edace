/*
 * Runs the owner's state-change notification while holding the owner's queueLock, so it does not
 * overlap other sections guarded by that lock.
 */
package app.core;

class LockedTask implements Runnable {
    final CallSmsBlocker owner;
    final NotificationSettings update;

    LockedTask(CallSmsBlocker owner, NotificationSettings update) {
        this.owner = owner;
        this.update = update;
    }

    @Override
    public void run() {
        owner.queueLock.lock();
        owner.notifyStateChanged(update);
        owner.queueLock.unlock();
    }

}
