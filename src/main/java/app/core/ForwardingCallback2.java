package app.core;

/**
 * The backend's upkeep timer: when it runs out, stale hits are deleted and the timer set again.
 */
class ForwardingCallback2 extends DelayedTask {
    private final TaskOwner owner;

    ForwardingCallback2(TaskOwner owner, HostContext hostContext) {
        super(hostContext);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.syncWithServer();
    }
}
