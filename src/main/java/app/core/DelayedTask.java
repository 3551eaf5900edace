package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs execute on the main looper after a delay. scheduledAt holds the clock time of the last
 * start, and 0 means not pending.
 */
abstract class DelayedTask
{
    /**
     * One Handler is shared by every task. It is bound to the main looper of whichever task's
     * context creates it first.
     */
    private static volatile Handler handler;

    private final Runnable runnable;

    final HostContext context;
    boolean pending;
    volatile long scheduledAt;

    DelayedTask(HostContext context)
    {
        Preconditions.checkNotNull(context);
        this.context = context;
        this.runnable = new TaskRunnable(this);
    }

    private Handler getHandler() {

        // The fast path reads the volatile field once; the lock is taken only while the handler is
        // still null.
        final Handler current = handler;
        if (current != null) {
            return current;
        }

        synchronized (DelayedTask.class) {

            if (handler == null) {
                handler = new Handler(context.getContext().getMainLooper());
            }

            return handler;
        }
    }

    public abstract void execute();

    // Rebuilds a string from the difference table, starting at the given offset
    private static String decode(final int start, final int count, final int offset)
    {
        // The first byte is start * 2 + 70, and each later byte adds table[pos]. The length is
        // count * 2 + 35. Reads run from table[offset * 36 + 4] for length - 1 entries.
        int value = start * 2 + 70;
        final int length = count * 2 + 35;
        final byte[] table = DelayedTask.table;
        int index = 0;
        int pos = offset * 36 + 4;
        final byte[] array = new byte[length];
        if (table == null)
        {
            value = length + value;
            pos++;
        }
        while (true)
        {
            final int current = index;
            index++;
            array[current] = (byte) value;
            if (index == length)
            {
                return new String(array, 0);
            }
            value += table[pos];
            pos++;
        }
    }

    private static final byte[] table = new byte[]{14, 76, 39, 82, 27, 8, 3, -7, -1, -68, 84, -5, -79, 83, -16, 5, -3, -1, 17, -9, -7, -69, 68, 1, 7, -11, 24, -20, -1, -68, 80, -1, 4, 1, -70, -14, 84, -11, 4, -8, 27, 8, 3, -7, -1, -68, 84, -5, -79, 65, 3, 6, 11, -2, 1, -84, 68, 1, 7, -11, 24, -20, -1, -68, 80, -1, 4, 1, -70, -14, 84, -11, 4, -8};

    private static int seed = 183;

    /**
     * The delay is over: the task runs if it was still scheduled, and is idle from then on.
     */
    void refresh()
    {
        // The handler runs on the main thread; the task's work runs on the analytics worker.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            this.context.getDispatcher().execute(this.runnable);
            return;
        }
        final boolean scheduled = this.isPending();
        this.scheduledAt = 0;
        if (scheduled)
        {
            this.execute();
        }
    }

    public void cancel()
    {
        // Zeroing scheduledAt first makes isPending and getElapsed report idle as soon as cancel
        // begins.
        this.scheduledAt = 0;
        this.getHandler().removeCallbacks(this.runnable);
    }

    public long getElapsed()
    {
        final long startedAt = this.scheduledAt;

        if (startedAt == 0)
        {
            return 0;
        }

        // Math.abs keeps the result non-negative if the clock moves backwards.
        return Math.abs(context.getClock().now() - startedAt);
    }

    public boolean isPending()
    {
        return this.scheduledAt != 0;
    }

    /**
     * Reschedules this task to execute in delayMillis with respect to when start was called
     * <p>
     * If delay is negative, cancels this task
     */
    public void reschedule(final long delayMillis)
    {
        // Only a running task is adjusted. scheduledAt is left unchanged, so the new delay counts
        // from the original start.
        if (!this.isPending())
        {
            return;
        }

        if (delayMillis < 0)
        {
            this.cancel();
            return;
        }

        final long now = context.getClock().now();

        long diff = Math.abs(now - this.scheduledAt);

        // Example: started at 1000, now 1300, delay 500 posts with a timeout of 200. A delay of
        // 200 clamps to 0 and runs at once.
        long timeout = delayMillis - diff;

        if (timeout < 0)
        {
            timeout = 0;
        }

        // Removes the earlier post so the runnable is never queued twice.
        this.getHandler().removeCallbacks(this.runnable);

        // postDelayed returns false when the looper is exiting; the timeout is logged in that
        // case.
        if (!this.getHandler().postDelayed(this.runnable, timeout))
        {
            final HitCallbacks logger = this.context.getHitCallbacks();
            byte index = 23;
            logger.log(DelayedTask.decode(DelayedTask.table[index] - 1, DelayedTask.table[index] - 1, DelayedTask.table[index]).intern(), timeout);
        }
    }

    /**
     * Queues this task to execute in delayMillis. If the task is already scheduled, then the previous schedule will be overwritten
     * <p>
     * If delayMillis is negative, does not execute
     */
    public void start(final long delayMillis)
    {
        // Cancelling first replaces any earlier schedule instead of adding to it. A negative delay
        // therefore leaves the task cancelled.
        this.cancel();

        if (delayMillis < 0)
        {
            return;
        }

        // Recorded before posting so that getElapsed and reschedule measure from this moment.
        this.scheduledAt = context.getClock().now();

        if (!this.getHandler().postDelayed(this.runnable, delayMillis))
        {
            final HitCallbacks logger = this.context.getHitCallbacks();
            final byte index = 23;

            logger.log(DelayedTask.decode(DelayedTask.table[index] - 1, DelayedTask.table[index], DelayedTask.table[index] - 1).intern(), delayMillis);
        }
    }
}
