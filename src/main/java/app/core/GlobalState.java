package app.core;

public final class GlobalState {

    private static final GlobalState INSTANCE = new GlobalState();

    private volatile boolean initialized = false;
    private EventLoop loop;
    /**
     * A StateLock instance is used only as a private monitor, so no outside code can lock on it by
     * chance.
     */
    private final Object lock = new StateLock();

    /**
     * This is not synchronized itself; EventLoop.current calls it while holding getLock().
     */
    public static void setLoop(EventLoop loop) {
        getHolder().loop = loop;
    }

    public static EventLoop getLoop() {
        return getHolder().loop;
    }

    public static Object getLock() {
        return getHolder().lock;
    }

    private static GlobalState getHolder() {
        return INSTANCE;
    }

    /**
     * Returns {@code true} if the state has been marked as initialized.
     *
     * @return {@code true} if the state has been marked as initialized.
     */
    public static boolean isInitialized() {
        return getHolder().initialized;
    }

    class StateLock {
        private StateLock() {
        }
    }

}
