/*
 * Captures an owner, an entry and a timeout so that `dispatchWithCallbackAndTime` can run later on
 * whatever executes this `Runnable`.
 */
package app.core;

class DelayedTask2 implements Runnable {
    final TaskOwner owner;
    final TaskEntry entry;
    final long timeout;

    DelayedTask2(TaskOwner owner, TaskEntry entry, long timeout) {
        this.owner = owner;
        this.entry = entry;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        this.owner.dispatchWithCallbackAndTime(this.entry, this.timeout);
    }
}
