package app.core;

/**
 * Running it only calls the owner's refresh.
 */
class TaskRunnable implements Runnable {
    final LocalModeListener owner;

    TaskRunnable(LocalModeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refresh();
    }
}
