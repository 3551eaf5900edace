/*
 * Runnable whose run calls refresh on the DelayedTask it wraps.
 */
package app.core;

class TaskRunnable implements Runnable {
    final DelayedTask owner;

    TaskRunnable(DelayedTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refresh();
    }
}
