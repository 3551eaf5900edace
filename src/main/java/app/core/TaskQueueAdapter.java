package app.core;

/**
 * A TaskExecutor that runs nothing itself: each runnable is parked in the controller's pending
 * set, under its lock, until connectivity returns.
 */
class TaskQueueAdapter implements TaskExecutor {
    final AntiTheftController controller;

    TaskQueueAdapter(AntiTheftController controller) {
        this.controller = controller;
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (this.controller.lock) {
            this.controller.pendingRunnables.add(runnable);
        }
    }
}
