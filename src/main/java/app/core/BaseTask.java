package app.core;

/**
 * The base of the analytics code's workers: the context they run in and their log.
 */
public class BaseTask {
    private final HostContext hostContext;

    protected BaseTask(HostContext hostContext) {
        Preconditions.checkNotNull(hostContext);
        this.hostContext = hostContext;
    }

    protected HostContext getAppContext() {
        return this.hostContext;
    }

    /** Something was cut or dropped: what, and the two values that tell by how much. */
    public void report(String message, Object first, Object second) {
        this.hostContext.getHitCallbacks().logWarning(message, first, second);
    }

    protected void logWarning(String message, Object value) {
        this.hostContext.getHitCallbacks().logWarning(message, value);
    }

    protected void logError(String message, Object value) {
        this.hostContext.getHitCallbacks().logError(message, value);
    }

    protected void logParseError(String message, Object value, Object error) {
        this.hostContext.getHitCallbacks().logWarning(message, value, error);
    }
}
