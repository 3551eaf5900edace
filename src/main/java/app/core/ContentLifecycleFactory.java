package app.core;

/**
 * Creates a <see cref="ContentLifecycle"/>.
 */
public interface ContentLifecycleFactory {
    /**
     * Creates a lifecycle for the specified listener.
     *
     * @param listener the listener
     * @return instance of updater
     */
    ContentLifecycle createLifecycle(ProgressListener listener);
}
