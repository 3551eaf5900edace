package app.core;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

/**
 * Runs location updates on its own looper thread: start4 launches it and stop quits that looper.
 */
public class LocationTracker implements LocationProvider {
    private static final byte[] lookupBytes = {113, -36, 43, 49, 0, 15, 5, -16, 14, -3, 4, -6, 0};
    private static int decodeKey = 142;

    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int start, int offset, int count) {
        int size = 8 - offset * 5;
        byte[] bytes = new byte[size];
        byte[] source = lookupBytes;
        int pos = 0;
        int i = 11 - start * 7;
        int subValue = 108 - count * 37;
        if (source == null) {
            i++;
            subValue = (subValue + (-size)) + 3;
        }
        while (true) {
            bytes[pos] = (byte) subValue;
            pos++;
            if (pos == size) {
                return new String(bytes, 0);
            }
            byte b = source[i];
            i++;
            subValue = (subValue + (-b)) + 3;
        }
    }

    private final LocationManager locationManager;
    private LocationCallback callback;
    private GpsStatus.Listener gpsListener;
    private LocationListener listener;
    private final Object lock = new Object();
    /**
     * Volatile because the worker thread writes it in run() while stop() reads it from another
     * thread.
     */
    private volatile Looper looper;
    private final Context context;
    /**
     * Guarded by lock. True while pause() blocks; only resume() sets it back to false.
     */
    private boolean waiting;

    public LocationTracker(Context context) {
        this.context = context;
        byte b = lookupBytes[4];
        int i = b + 1;
        locationManager = (LocationManager) this.context.getSystemService(decodeString(i, b, b).intern());
    }

    // Blocks the calling thread until resume() is called.
    private void pause() {
        // The flag is re-checked in a loop, so a spurious wakeup or an interrupt (logged, then
        // waiting again) never ends the pause early.
        synchronized (lock) {
            waiting = true;
            while (waiting) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    byte b = lookupBytes[4];
                    int i = b + 1;
                    Log.e(decodeString(b, i, i).intern(), null, e);
                }
            }
        }
    }

    /**
     * Wakes one thread parked in pause() and does nothing if none is waiting; start4 calls it so
     * an earlier parked worker is released first.
     */
    public void resume() {
        synchronized (lock) {
            waiting = false;
            lock.notify();
        }
    }

    class GpsStatusListener implements GpsStatus.Listener {

        @Override
        public void onGpsStatusChanged(int event) {
            // Every GPS status event is ignored.
            switch (event) {
                default:
                    return;
            }
        }
    }

    class LocationThread extends Thread {

        private static final byte[] encodedData = {83, 110, -93, 75, -15, 9, -3, -14, -3, -13, 3, -3, 35, -3, -34, 4,
                4, -12, -31, 29, -18, 2};
        private static int seed = 101;

        /**
         * Bit mask: value 1 requests the first provider, value 2 the second provider, and 3 both.
         * No GPS status listener is added: the platform the app targets refuses GpsStatus
         * listeners, and every status event was ignored anyway.
         */
        private final int providers;
        private final int minTime;
        private final int minDistance;
        private volatile boolean running;

        // Decodes an obfuscated string from the thread's table.
        private static String decodeString(int start, int offset, int count) {
            byte[] bytes = new byte[11 - offset * 4];
            byte[] source = encodedData;
            int pos = 0;
            int index = 11 - start * 2;
            int value = 110 - count;
            int last = bytes.length - 1;
            if (source == null) {
                value = last + value + 6;
            }
            while (true) {
                index++;
                bytes[pos] = (byte) value;
                if (pos == last) {
                    return new String(bytes, 0);
                }
                byte b = source[index];
                pos++;
                value = value + b + 6;
            }
        }

        LocationThread(int providers, int minTime, int minDistance) {
            this.providers = providers;
            this.minTime = minTime;
            this.minDistance = minDistance;
        }

        @Override
        public void run() {
            PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(LocationTracker.this.context, decodeString(0, 0, 39).intern());
            // The looper must exist before requestLocationUpdates, which delivers listener
            // callbacks on the calling thread's looper.
            Looper.prepare();
            // Published before any request so stop() can find and quit this looper.
            LocationTracker.this.looper = Looper.myLooper();
            // Each provider request is tried on its own, so an IllegalArgumentException for one
            // still lets the other start.
            try {
                if ((providers & 1) != 0) {
                    locationManager.requestLocationUpdates(decodeString(seed & 3, encodedData[21], encodedData[21] + 5).intern(), minTime, minDistance, listener);
                    running = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                if ((providers & 2) != 0) {
                    locationManager.requestLocationUpdates(decodeString(encodedData[15], encodedData[15] - 3, (encodedData[15] - 3) - 1).intern(), minTime, minDistance, listener);
                    running = true;
                }
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            }
            // Looper.loop blocks until stop() quits it; if no request succeeded, onStart is never
            // called and the loop is skipped.
            if (running) {
                callback.onTimeout();
                Looper.loop();
            }
            // With an inactive callback the thread parks here until resume(), still holding the
            // wake lock, which is released only afterwards.
            if (!callback.tryComplete()) {
                pause();
            }
            DeviceIdentity.releaseWakeLock(wakeLock);
        }
    }

    @Override
    public boolean start4(int providers, LocationListener listener, int minTimePeriod, int minDistancePeriod, LocationCallback callback) {
        // An empty provider mask or a null listener or callback starts no thread and returns
        // false.
        if (providers == 0 || callback == null || listener == null) {
            return false;
        }
        // Cleared so a stop() issued before the new thread prepares its looper is a no-op.
        looper = null;
        this.listener = listener;
        this.callback = callback;
        resume();
        new LocationThread(providers, minTimePeriod, minDistancePeriod).start();
        return true;
    }

    @Override
    public void stop() {
        Looper looperToQuit = null;
        if (looper != null) {
            // Checked again under the monitor so only one concurrent stop() takes the looper and
            // quits it.
            synchronized (this) {
                if (looper != null) {
                    looperToQuit = looper;
                    looper = null;
                }
            }
        }
        if (looperToQuit != null) {
            // Updates and the GPS listener are removed before the looper is quit.
            locationManager.removeUpdates(listener);
            if (gpsListener != null) {
                locationManager.removeGpsStatusListener(gpsListener);
            }
            looperToQuit.quit();
        }
    }
}
