package app.core;

/**
 * Runnable wrapper whose only job is draining the reporter's queue when run.
 */
class ForwardRunnable implements Runnable {
    final EventReporter task;

    ForwardRunnable(EventReporter reportingTask) {
        this.task = reportingTask;
    }

    @Override
    public void run() {
        this.task.drainQueue();
    }
}
