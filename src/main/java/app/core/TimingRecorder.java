/*
 * Records timing for one ad session: a session id, start, pause and update times, latency, a
 * success flag, and a list of laps with their own start and end times. Every change goes through
 * one lock, and most methods act only after setSessionId has set a value other than -1. Each
 * accepted change hands the recorder to the AppController through addPending. toBundle copies all
 * fields under the same lock into a Bundle with table-built keys, with each lap as a nested
 * Bundle. A value of -1 marks a time or id that has not been set.
 */
package app.core;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.LinkedList;

@Keep
public class TimingRecorder {
    private final Object lock;
    private final LinkedList<Lap> laps;
    private final String appId;
    private final String appVersion;

    /**
     * Set only by recordEvent, in elapsedRealtime milliseconds.
     */
    private long updateTime;
    /**
     * Set by stop only while still -1, and by setPaused(false) on every resume.
     */
    private long startTime;
    private boolean success;
    private final AppController reporter;
    /**
     * -1 means no session; most updates are ignored until this is set.
     */
    private long sessionId;
    private long pauseTime;
    private long lastLatency;
    /**
     * Counts startLap calls that passed the session check. It grows with laps and is never reset.
     */
    private long lapCount;


    private static final byte[] scrambledKey = {41, -25, 48, 45, 11, -4, -3, 8, -3, 14, -3, 14, -12, 18, -15, -7, 8, 13, 0, 7, -3, -5, 11, 5, 2, 13, -12, 14, 1, -15, 17, -5, 17, -9, 3, 6, -8, -10, 6, 8, 1, -5, 8, -19, 11, -6, 1, 2, 13, -14, 3, 1, 1, -5, 14};
    private static int maxEntries = 39;


    /**
     * Uses the shared controller from AdLogger.getLoaderFactory().
     */
    public TimingRecorder(String input, String aInput) {
        this(AdLogger.getLoaderFactory(), input, aInput);
    }

    public TimingRecorder(AppController outputStream, String input, String aInput) {
        lock = new Object();
        // The times and the id start at -1 to mean unset; lapCount starts at 0.
        lastLatency = -1;
        startTime = -1;
        success = false;
        pauseTime = -1;
        lapCount = 0;
        updateTime = -1;
        sessionId = -1;
        reporter = outputStream;
        appId = input;
        appVersion = aInput;
        laps = new LinkedList();
    }

    // Rebuilds an obfuscated bundle key from the byte table.
    private static String decodeKey(int x, int y, int z) {
        // Key length is 11 - z and the first byte is 116 - y. Each later byte subtracts the next
        // table entry, reading from index x + 4 onward.
        int l = 11 - z;
        int i0 = 0;
        byte[] bArr = scrambledKey;
        int i = x + 4;
        int b = 116 - y;
        byte[] bytes = new byte[l];

        if (bArr == null) {
            b = i + -l;
            i += 1;
        }
        while (true) {
            bytes[i0++] = (byte) b;
            if (i0 == l) {
                // Interning makes repeated toBundle calls reuse one String object per key name.
                return new String(bytes, 0).intern();
            }
            b += -bArr[i];
            i += 1;
        }
    }

    public Bundle toBundle() {
        Bundle bundle;
        synchronized (this.lock) {
            bundle = new Bundle();
            // Every key's arguments come from scrambledKey entries or maxEntries, so changing
            // either changes the key names written here.
            bundle.putString(decodeKey(scrambledKey[19], scrambledKey[28], -scrambledKey[5]), this.appId);
            bundle.putString(decodeKey(-scrambledKey[14], scrambledKey[28], scrambledKey[23]), this.appVersion);
            bundle.putBoolean(decodeKey(maxEntries & 0xF9, scrambledKey[4], scrambledKey[18]), this.success);
            bundle.putLong(decodeKey(20, scrambledKey[18], scrambledKey[19]), this.updateTime);
            bundle.putLong(decodeKey(maxEntries + 4, scrambledKey[18], scrambledKey[24]), this.sessionId);
            byte b = scrambledKey[18];
            bundle.putLong(decodeKey(b, b, scrambledKey[19]), this.startTime);
            bundle.putLong(decodeKey(scrambledKey[34], scrambledKey[18], scrambledKey[35]), this.pauseTime);
            bundle.putLong(decodeKey(scrambledKey[17], -scrambledKey[5], scrambledKey[7]), this.lapCount);
            bundle.putLong(decodeKey(23, scrambledKey[18], scrambledKey[23]), this.lastLatency);
            // Laps are converted in insertion order, so the list keeps the order in which laps
            // were started.
            ArrayList<Bundle> arrayList = new ArrayList<>();
            for (Lap lap : this.laps) {
                arrayList.add(lap.toBundle());
            }
            bundle.putParcelableArrayList(decodeKey(28, scrambledKey[18], scrambledKey[23]), arrayList);
        }
        return bundle;
    }

    /**
     * Appends a lap stamped with the current time and counts an impression on the controller's
     * stats. Ignored while no session is set.
     */
    public void startLap() {
        synchronized (this.lock) {
            if (this.sessionId != -1) {
                Lap lap = new Lap();
                lap.markStart();
                this.laps.add(lap);
                this.lapCount++;
                this.reporter.getStats().incrementImpressions();
                this.reporter.addPending(this);
            }
        }
    }

    /**
     * Closes only the newest lap and only while it is still open, so a second call does nothing.
     * Nothing happens with no laps or no session.
     */
    public void finishLap() {
        synchronized (this.lock) {
            if (this.sessionId != -1 && !this.laps.isEmpty()) {
                Lap lap = this.laps.getLast();
                if (lap.getEndTime() == -1) {
                    lap.markEnd();
                    this.reporter.addPending(this);
                }
            }
        }
    }

    /**
     * Stores the latency as given, with no range check, while a session is set.
     */
    public void setLatency(long j) {
        synchronized (this.lock) {
            if (this.sessionId != -1) {
                this.lastLatency = j;
                this.reporter.addPending(this);
            }
        }
    }

    public void setSuccess(boolean z) {
        synchronized (this.lock) {
            if (this.sessionId != -1) {
                this.success = z;
                this.reporter.addPending(this);
            }
        }
    }

    /**
     * startTime is set only on the first call, while it is still -1, but recordDismiss runs on
     * every call, even with no session.
     */
    public void stop() {
        synchronized (this.lock) {
            if (this.sessionId != -1 && this.startTime == -1) {
                this.startTime = SystemClock.elapsedRealtime();
                this.reporter.addPending(this);
            }
            this.reporter.getStats().recordDismiss();
        }
    }

    /**
     * Accepts any value. Setting -1 turns off later updates and does not notify the controller.
     */
    public void setSessionId(long j) {
        synchronized (this.lock) {
            this.sessionId = j;
            if (this.sessionId != -1) {
                this.reporter.addPending(this);
            }
        }
    }

    /**
     * Any call made during a session records pauseTime. Passing false also copies that time into
     * startTime and notifies the controller; passing true records the pause without notifying.
     */
    public void setPaused(boolean z) {
        synchronized (this.lock) {
            if (this.sessionId != -1) {
                this.pauseTime = SystemClock.elapsedRealtime();
                if (!z) {
                    this.startTime = this.pauseTime;
                    this.reporter.addPending(this);
                }
            }
        }
    }

    /**
     * Skips the session check: it stamps updateTime and passes it with the request to the
     * controller's stats, without calling addPending.
     */
    public void recordEvent(ParcelData2 request) {
        synchronized (this.lock) {
            this.updateTime = SystemClock.elapsedRealtime();
            this.reporter.getStats().recordTime(request, this.updateTime);
        }
    }

    /**
     * One timed interval in which -1 means the mark has not happened. finishLap relies on endTime
     * == -1 to find an open lap.
     */
    @Keep
    static final class Lap {
        private long startTime = -1;
        private long endTime = -1;
        private static final byte[] scrambledKey = {55, 59, 28, -124, 13, -13, -7, -8, 10, 1, -5, 7, -13};
        private static int flags = 196;

        public Lap() {
        }

        // Rebuilds an obfuscated bundle key from the byte table.
        private static String decodeKey(int x, int y, int z) {
            // Length is 6 - y and the first byte is 116 - 2z. Each later byte subtracts the next
            // table entry plus 4. Reading starts at index x + 5, because i1 is advanced before its
            // first use.
            int l = 6 - y;
            int i0 = 0;
            int b = 116 - z * 2;
            byte[] bArr = scrambledKey;
            int i1 = x + 4;
            byte[] bytes = new byte[l];
            int last = l - 1;
            if (bArr == null) {
                b = i1 + -b - 4;
            }
            while (true) {
                bytes[i0] = (byte) b;
                i1++;
                if (i0 == last) {
                    return new String(bytes, 0);
                }
                i0++;
                b = b + -bArr[i1] - 4;
            }
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            // Both key names are built from table entry 9, so changing that entry changes both
            // names.
            int flags1 = flags & 31;
            byte y = scrambledKey[9];
            bundle.putLong(decodeKey(flags1, y, y - 1).intern(), this.startTime);
            int x = -scrambledKey[9];
            int y1 = x + 1;
            bundle.putLong(decodeKey(x, y1, y1).intern(), this.endTime);
            return bundle;
        }

        public void markEnd() {
            this.endTime = SystemClock.elapsedRealtime();
        }

        public long getEndTime() {
            return this.endTime;
        }

        /**
         * elapsedRealtime counts from boot and includes deep sleep, so lap times are not affected
         * by wall-clock changes.
         */
        public void markStart() {
            this.startTime = SystemClock.elapsedRealtime();
        }
    }
}
