package app.core;

/**
 * The backend's start work, run on the analytics worker.
 */
class StartTask2 implements Runnable {
    private final TaskOwner owner;

    StartTask2(TaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.initializeTracking();
    }
}
