package app.core;

/**
 * The time limit for an engine's page to load at all: when it is up, the check of WarmupTask
 * runs off the main thread.
 */
class TaskHost implements Runnable {
    final Runnable task;

    TaskHost(LaunchTask owner, ActionView webContainer) {
        this.task = new WarmupTask(new RefreshScheduler(owner, webContainer));
    }

    @Override
    public void run() {
        AsyncExecutor.submit(new HostRunnable(this));
    }
}
