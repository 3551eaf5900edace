/*
 * Callback that, when executed, releases the worker held by the fetcher given at construction,
 * reading that worker only at execute time.
 */
package app.core;

class ResetTask implements Callbacks.Callback {
    final ContentLoader2.Fetcher listener;

    ResetTask(ContentLoader2.Fetcher callback) {
        this.listener = callback;
    }

    @Override
    public void execute() {
        this.listener.worker.release();
    }
}
