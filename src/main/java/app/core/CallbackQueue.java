/*
 * Holds callbacks until markDone is called, then releases them: direct ones go to
 * AsyncExecutor.submit and main-thread ones are posted through DeviceInfoHelper.mainHandler. One
 * lock guards the done flag and both lists, so a listener added at the same time as markDone is
 * either queued before the flush or dispatched at once, and is not dropped.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

class CallbackQueue {
    private final Object lock;
    private boolean done;
    private final List<Runnable> directCallbacks;
    private final List<Runnable> postedCallbacks;

    public CallbackQueue() {
        lock = new Object();
        done = false;
        directCallbacks = new ArrayList<>();
        postedCallbacks = new ArrayList<>();
    }

    private void postToMainThread(Runnable callback) {
        DeviceInfoHelper.mainHandler.post(callback);
    }

    private void runNow(Runnable callback) {
        AsyncExecutor.submit(callback);
    }

    public void addMainThreadListener(Runnable listener) {
        synchronized (lock) {
            if (done) {
                postToMainThread(listener);
            } else {
                postedCallbacks.add(listener);
            }
        }
    }

    /**
     * Only the first call flushes; later calls find done already set and do nothing. Clearing the
     * lists drops the references so no callback can be dispatched a second time.
     */
    public void markDone() {
        synchronized (this.lock) {
            if (!this.done) {
                for (Runnable direct : directCallbacks) {
                    runNow(direct);
                }
                for (Runnable posted : postedCallbacks) {
                    postToMainThread(posted);
                }
                directCallbacks.clear();
                postedCallbacks.clear();
                done = true;
            }
        }
    }


    public void addDirectListener(Runnable listener) {
        synchronized (lock) {
            if (done) {
                runNow(listener);
            } else {
                directCallbacks.add(listener);
            }
        }
    }
}
