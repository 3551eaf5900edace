package app.core;

/**
 * Uses raw types, so the event reaches the delegate without a type check.
 */
class MainThreadTask implements Runnable {
    final MainThreadDispatcher owner;
    final BusEvent result;

    MainThreadTask(MainThreadDispatcher owner, BusEvent result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        this.owner.delegate.handle(this.result);
    }
}
