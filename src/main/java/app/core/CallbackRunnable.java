package app.core;

/**
 * Ends a caching task on the main thread: it leaves the list of tasks in progress.
 */
class CallbackRunnable implements Runnable {
    final PostedTask task;

    CallbackRunnable(PostedTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdLogger.getAnalytics().unregister(task);
    }
}
