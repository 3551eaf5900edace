package app.core;

/**
 * Runs the stored error handler on the listener's service when it is executed.
 */
class NotifyTask implements Runnable {

    final ConnectionListener loader;
    final ErrorHandler task;

    NotifyTask(final ConnectionListener loader, final ErrorHandler task) {
        this.loader = loader;
        this.task = task;
    }

    @Override
    public void run() {
        this.loader.service.handle(this.task);
    }
}
