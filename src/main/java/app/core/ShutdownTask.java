package app.core;

class ShutdownTask implements Runnable {
    final CallSmsGuard owner;

    ShutdownTask(CallSmsGuard owner) {
        this.owner = owner;
    }

    /**
     * The SMS observer is stopped before the call log observer.
     */
    @Override
    public void run() {
        this.owner.smsIdObserver.stop();
        this.owner.callLogObserver.stop();
    }
}
