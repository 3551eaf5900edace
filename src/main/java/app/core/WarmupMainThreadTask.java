package app.core;

/**
 * Closes the web view of an engine that was failed for taking too long.
 */
class WarmupMainThreadTask implements Runnable {
    final WarmupTask owner;

    WarmupMainThreadTask(WarmupTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.webContainer.close();
    }
}
