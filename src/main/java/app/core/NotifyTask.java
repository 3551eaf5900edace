/*
 * Runnable that, when run, passes its stored TaskEntry to the loader's service through
 * dispatchWithCallback.
 */
package app.core;

class NotifyTask implements Runnable {

    final TrackerController loader;
    final TaskEntry task;

    NotifyTask(final TrackerController loader, final TaskEntry task) {
        this.loader = loader;
        this.task = task;
    }

    @Override
    public void run() {
        this.loader.service.dispatchWithCallback(this.task);
    }
}
