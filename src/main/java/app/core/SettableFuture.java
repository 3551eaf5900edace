/*
 * A future completed by hand. setResult stores a value, or cancel(true) marks the future canceled.
 * Either call wakes threads blocked in get through notifyAll on the lock, and releases queued
 * listeners through CallbackQueue.markDone. The lock guards done, cancelled and result.
 * addListener queues for the direct path and addCallback for the main thread; both fire when the
 * future finishes, or at once if it already has.
 */
package app.core;

import android.support.annotation.Keep;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@Keep
public class SettableFuture<T> implements ListenableFuture<T> {

    private final Object lock = new Object();
    private final CallbackQueue callbacks;
    private boolean done;
    private boolean cancelled;
    private T result;

    public SettableFuture() {
        this.result = null;
        this.done = false;
        this.cancelled = false;
        this.callbacks = new CallbackQueue();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Only cancel(true) can cancel. With false, or on a future that has already finished, it
        // returns false and changes nothing.
        boolean ret = false;
        if (mayInterruptIfRunning) {
            synchronized (lock) {
                if (!done) {
                    cancelled = true;
                    done = true;
                    // Waking waiters here lets them see cancelled and throw CancellationException.
                    lock.notifyAll();
                    callbacks.markDone();
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public T get() {
        T value;
        synchronized (lock) {
            // Waits until completion; an interrupt is remembered and restored once the result is
            // available.
            boolean interrupted = false;
            // The loop re-checks done after every wakeup, so a spurious wakeup cannot return
            // early. wait releases the lock, which lets setResult or cancel proceed.
            while (!done) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            if (cancelled) {
                throw new CancellationException(decode(byteArray[14], byteArray[73], byteArray[9]).intern());
            }
            value = result;
        }
        return value;
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws TimeoutException {
        T value;
        synchronized (lock) {
            // A single timed wait. If it returns before completion, the second check below throws
            // TimeoutException.
            if (!done) {
                try {
                    long millis = unit.toMillis(timeout);
                    // A timeout under one millisecond, for example 500 microseconds, converts to 0
                    // and skips waiting, because wait(0) would block with no limit.
                    if (millis != 0) {
                        lock.wait(millis);
                    }
                } catch (InterruptedException ignored) {
                }
            }
            if (!done) {
                throw new TimeoutException(decode(byteArray[9], byteArray[9], byteArray[9]).intern());
            }
            if (cancelled) {
                throw new CancellationException(decode(byteArray[14], byteArray[73], byteArray[9]).intern());
            }
            value = result;
        }
        return value;
    }

    @Override
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    public void setResult(T result) {
        synchronized (lock) {
            // A result set after cancellation is ignored silently; a second result on a future
            // that is not canceled throws IllegalStateException.
            if (!cancelled) {
                if (done) {
                    throw new IllegalStateException(decode(byteArray[15], byteArray[62], byteArray[14]).intern());
                }
                done = true;
                this.result = result;
                lock.notifyAll();
                this.callbacks.markDone();
            }
        }
    }

    public void addCallback(Runnable callback) {
        this.callbacks.addMainThreadListener(callback);
    }

    @Override
    public void addListener(Runnable listener) {
        this.callbacks.addDirectListener(listener);
    }

    private static final byte[] byteArray = new byte[]{91, 86, -66, 19, -28, -9, 2, 12, 3, 0, -6, 39, -45, 3, 1, 5, 15, 71, -85, 24, -16, 85, -65, 4, -11, 13, 0, -5, 2, 9, 3, 56, -32, 5, -5, 15, 7, 1, 3, 70, -33, -28, -9, 2, 12, 3, 0, -6, 39, -45, 3, 1, 5, 15, 71, -85, 16, -9, 14, 74, -75, -6, 11, -6, 13, -5, 6, 9, 71, -84, 23, -9, -7, 18, -12, 71, -28, -9, 2, 12, 3, 0, -6, 39, -45, 3, 1, 5, 15, 71, -82, 13, -2, 10, 3, 70, -77, -4, 3, 72};
    private static int seed = 144;

    // Decodes an obfuscated string from the byte table.
    private static String decode(int i, int i2, int i3) {
        // Builds i*4 + 25 chars starting from i3*13 + 67; each later char subtracts the next table
        // entry and adds 2, reading from offset 76 - i2*4.
        int pos = -1;
        byte[] data = byteArray;
        int length = i * 4 + 25;
        int index = 75 - i2 * 4;
        int value = i3 * 13 + 67;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -index + 2;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + -data[index] + 2;
        }
    }

}
