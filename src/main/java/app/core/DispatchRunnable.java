/*
 * Delivers one load result to its owner's listener when run, so the delivery can be scheduled as a
 * task on whatever thread runs it.
 */
package app.core;

class DispatchRunnable implements Runnable {
    final AdRequestTask4 owner;
    final AdLoadResult task;

    DispatchRunnable(AdRequestTask4 owner, AdLoadResult task) {
        this.owner = owner;
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.listener.onResult(this.task);
    }
}
