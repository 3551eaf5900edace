/*
 * Runnable whose only work is to call drainQueue() on the worker given at construction.
 */
package app.core;

class ForwardRunnable implements Runnable {
    final Worker task;

    ForwardRunnable(Worker reportingTask) {
        this.task = reportingTask;
    }

    @Override
    public void run() {
        this.task.drainQueue();
    }
}
