/*
 * Runs on the thread that ResetFlagTask starts. If active was true, it is cleared, with a refresh
 * only when the store is dirty; if active is then false, it is set back to true and refreshed
 * again.
 */
package app.core;

class ToggleFlagTask implements Runnable {
    final ResetFlagTask owner;

    ToggleFlagTask(ResetFlagTask owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.owner.active.compareAndSet(true, false)
                && owner.owner.getStore().isDirty()) {
            owner.owner.refresh();
        }
        if (owner.owner.active.compareAndSet(false, true)) {
            owner.owner.refresh();
        }
    }
}
