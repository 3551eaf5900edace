/*
 * Posts one delayed TimeoutTask on a HandlerWrapper built from DeviceInfoHelper.mainHandler. The
 * zza is held only through a WeakReference. schedule saves the callback and delay, then posts the
 * task unless paused. resume sets paused and pulls a pending post, and restore clears paused and
 * posts again with the saved values. The pending flag blocks a second schedule until cancel or
 * restore clears it.
 */
package app.core;

import android.os.Handler;
import android.support.annotation.Keep;

import com.google.android.gms.ads.internal.zza;

import java.lang.ref.WeakReference;

@Keep
public class TimeoutHandler {
    private static final byte[] ENCODED = {113, -123, -53, -24, 19, 8, 0, 2, 20, -6, 0, 8, -4, -68, 68, 6, -65, 85, -10, 4, 15, -10, 17, -8, -69, 80, -1, 6, 3, 0, 13, -11, 1, 15, 2, -7, 18, -80, 73, 15, 0, 1, -74, 81, 4, 11, -70, 48, -75, 68, 6, -65, 85, -10, 4, 15, -10, 17, -8, -69, 76, 13, -80, 68, 14, 9, -10, -1, 6, 24, -86, 86, -13, 8, 0, 2, 20, -6, -4, 2, -51};
    private static int SEED = 245;
    ParcelData2 callback;
    /**
     * Kept so that restore can post again with the delay from the last schedule call.
     */
    private long delayMillis = 0;
    private final HandlerWrapper handler;
    /**
     * Set by schedule and cleared by cancel or restore; while true, further schedule calls are
     * refused.
     */
    boolean pending = false;
    /**
     * While true, schedule records its arguments but posts nothing.
     */
    private boolean paused = false;
    private final Runnable task;

    public TimeoutHandler(zza zza) {
        this(zza, new HandlerWrapper(DeviceInfoHelper.mainHandler));
    }

    // Rebuilds a string from the running differences stored in ENCODED.
    private static String decodeString(int start, int length, int seed) {
        int value = (seed * 3) + 32;
        byte[] encoded = ENCODED;
        int index = start + 4;
        // The output always holds length + 22 bytes.
        int size = length + 22;
        int pos = 0;
        byte[] newKey = new byte[size];
        if (encoded == null) {
            value = (index + size) - 3;
        }
        while (true) {
            newKey[pos++] = (byte) value;
            index++;
            if (pos == size) {
                return new String(newKey, 0);
            }
            // Each next byte is the previous value, plus the next stored byte, minus 3.
            value = (value + encoded[index]) - 3;
        }
    }

    TimeoutHandler(zza zza, HandlerWrapper handlerWrapper) {
        this.handler = handlerWrapper;
        final WeakReference weakReference = new WeakReference<>(zza);
        this.task = new TimeoutTask(this, weakReference);
    }

    public boolean isPending() {
        return this.pending;
    }

    public void resume() {
        // pending is left true after removing the post, so a later restore knows to post it again.
        this.paused = true;
        if (this.pending) {
            this.handler.remove(this.task);
        }
    }

    public void cancel() {
        // Clearing pending lets the next schedule call post a fresh task.
        this.pending = false;
        this.handler.remove(this.task);
    }

    public void schedule(ParcelData2 callback) {
        // Uses a default delay of 60000 ms, which is one minute.
        schedule(callback, 60000);
    }

    public void schedule(ParcelData2 callback, long delay) {
        // A call made while a task is outstanding only logs a warning; the first callback and
        // delay are kept.
        if (this.pending) {
            AdLog.warn(decodeString(42, ENCODED[30], ENCODED[45]).intern());
            return;
        }
        this.callback = callback;
        this.pending = true;
        this.delayMillis = delay;
        // When paused, pending is still set, so restore will post the task later with this delay.
        if (!this.paused) {
            AdLog.info(decodeString(ENCODED[26], ENCODED[6], ENCODED[22]).intern() + delay + decodeString(ENCODED[8], ENCODED[32], ENCODED[6]).intern());
            this.handler.post(this.task, delay);
        }
    }

    public void restore() {
        this.paused = false;
        if (this.pending) {
            // pending must be cleared first, or the schedule call below would see it set and
            // refuse.
            this.pending = false;
            schedule(this.callback, this.delayMillis);
        }
    }

    public static class HandlerWrapper {
        private final Handler handler;

        public HandlerWrapper(Handler handler) {
            this.handler = handler;
        }

        public void remove(Runnable runnable) {
            this.handler.removeCallbacks(runnable);
        }

        public boolean post(Runnable task, long delayMillis) {
            // postDelayed returns false when the task could not be queued, for example when the
            // looper is exiting.
            return this.handler.postDelayed(task, delayMillis);
        }
    }
}
