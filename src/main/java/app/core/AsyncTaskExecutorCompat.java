package app.core;

import android.os.AsyncTask;

/** Runs an AsyncTask on the shared thread pool, so tasks run side by side. */
final class AsyncTaskExecutorCompat {
    private AsyncTaskExecutorCompat() {
    }

    @SafeVarargs
    static <Params, Progress, Result> void executeAsync(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
