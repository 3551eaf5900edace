package app.core;

public class HandleRef implements Cancelable {
    private HandleInfo info;
    private ResultHandler2 owner;
    private StreamManager registry;

    public HandleRef(final StreamManager registry, final int callId,
                     final ResultHandler2 owner) {
        this.info = new HandleInfo(callId, true);
        this.owner = owner;
        this.registry = registry;
    }

    /**
     * Releases the handle when it is collected if cancel was not called first.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            cancel();
        } finally {
            super.finalize();
        }
    }

    /**
     * Runs at most once: clearing info marks it done, so repeat calls and a later finalize do
     * nothing.
     */
    @Override
    public void cancel() {
        if (info != null) {
            registry.release(info);
            registry.unregister(this);
            info = null;
            registry = null;
            owner = null;
        }
    }
}
