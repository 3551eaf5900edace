package app.core;

/**
 * Calls updateDuration every 250 ms on the main handler until cancel is called.
 */
class RepeatingTask implements Runnable {
    private MediaPlayerView owner;
    private boolean cancelled = false;

    RepeatingTask(MediaPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!cancelled) {
            owner.updateDuration();
            schedule();
        }
    }

    public void schedule() {
        DeviceInfoHelper.mainHandler.postDelayed(this, 250L);
    }

    public void cancel() {
        // The flag stops a run that has already been dequeued from rescheduling itself.
        // removeCallbacks drops only the pending posts.
        cancelled = true;
        DeviceInfoHelper.mainHandler.removeCallbacks(this);
    }
}
