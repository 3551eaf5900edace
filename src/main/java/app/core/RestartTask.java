/*
 * Second half of a crash-restart pair with ToastThread, sharing the PpcsExceptionHandler and one
 * lock object. It sleeps 3.5 seconds, logs an info line, and quits the looper that ToastThread
 * stored on the handler. It then waits up to 2 seconds for that thread's notify. Finally it starts
 * a new-task activity from an intent whose action and category come from decodeString, and kills
 * its own process.
 */
package app.core;

import android.content.Intent;
import android.os.Process;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

class RestartTask implements Runnable {
    private static final byte[] encodedStrings = {9, 48, 37, -44, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9,
            -6, 70, -51, -2, -17, 11, -6, 1, 64, -31, 12, -8, -5, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6,
            70, -53, 2, -19, 15, -2, -8, -3, -7, 75, -26, -7, 2, 8, -9, -3, 15, -2, 69, -69, -19, 15, -11, 84, -70, -12,
            3, 2, 77, -84, 12, 3, 69, -76, -3, 0, -1, 66, -2, -6};
    private static int seed = 38;
    final PpcsExceptionHandler owner;
    final Object lock;

    RestartTask(PpcsExceptionHandler owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            // The sleep is the only ordering with ToastThread: owner.looper is set there after
            // Looper.prepare, and it must be set before the quit below reads it.
            Thread.sleep(3500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        byte d = encodedStrings[77];
        // encodedStrings[77] is 0, so the tag is 28 - 25 = 3 bytes, read from offsets 80 and 81.
        String a = decodeString(25, d, d).intern();
        d = encodedStrings[7];
        String b = decodeString(d, (d | 24), (d | 24) - 3).intern();
        KMSLog.info(a, b);
        // Ending the loop lets ToastThread leave Looper.loop() and notify the lock.
        owner.looper.quit();
        try {
            synchronized (lock) {
                // The 2000 ms cap lets the restart go ahead without a notify; a notify sent before
                // this wait begins is missed, and the full timeout elapses.
                lock.wait(2000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        d = encodedStrings[44];
        Intent intent = new Intent(decodeString(d, d | 20, -encodedStrings[75]).intern());

        d = encodedStrings[77];
        intent.addCategory(decodeString(d, (d | 22), -encodedStrings[18]).intern());
        // Starting an activity from a non-activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        KMSApplication.appContext.startActivity(intent);
        // Kills this process right after the start request, so nothing after this line runs.
        Process.killProcess(Process.myPid());
    }

    /**
     * Length is 28 - lengthKey, the first byte is valueKey + 75, and offset starts at 80 -
     * offsetKey; each later byte subtracts table[offset].
     */
    private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
        int value = valueKey + 75;
        int offset = 80 - offsetKey;
        int length = 28 - lengthKey;
        int index = 0;
        byte[] table = encodedStrings;
        byte[] result = new byte[length];
        if (table == null) {
            value = offset + -length;
            offset++;
        }
        while (true) {
            result[index++] = (byte) value;
            if (index == length) {
                return new String(result, 0);
            }
            value += -table[offset];
            offset++;
        }
    }
}
