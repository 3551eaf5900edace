/*
 * First half of a crash-restart pair with RestartTask. It prepares a Looper on this new thread,
 * shows a long toast with the message, and publishes the looper on the shared handler so
 * RestartTask can quit it. It then blocks in Looper.loop() until that quit happens, notifies the
 * shared lock, and logs an info line built by decodeString.
 */
package app.core;

import android.os.Looper;
import android.widget.Toast;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

class ToastThread extends Thread {
    private static final byte[] encodedStrings = {89, 103, 117, -3, 19, -15, 11, -84, 70, 12, -3, -2, -77, 84, -12, -3,
            -69, 76, 3, 0, 1, -79, 0, 0, 2, 6};
    private static int seed = 57;
    final PpcsExceptionHandler owner;
    final String message;
    final Object lock;

    ToastThread(PpcsExceptionHandler owner, String message, Object lock) {
        this.owner = owner;
        this.message = message;
        this.lock = lock;
    }

    @Override
    public void run() {
        // A Toast needs a thread with a Looper, so prepare must come before makeText.
        Looper.prepare();
        Toast.makeText(KMSApplication.appContext, message, Toast.LENGTH_LONG).show();
        // Published before loop() so RestartTask can read it after its 3.5 second sleep.
        owner.looper = Looper.myLooper();
        Looper.loop();
        synchronized (lock) {
            // Wakes RestartTask's timed wait; if that thread is not waiting yet, the signal is
            // lost.
            lock.notify();
        }

        byte d = encodedStrings[19];
        // encodedStrings[19] is 0, so the tag is 3 bytes long, read from offsets 24 and 25; the
        // next call, with key 1, builds 21 bytes from offset 4.
        String a = decodeString(d, d, d).intern();
        d = encodedStrings[20];
        String b = decodeString(d, d, d).intern();
        KMSLog.info(a, b);
    }

    /**
     * Length is 18 * lengthKey + 3, the first byte is 75 + 26 * valueKey, and offset starts at 24
     * - 20 * offsetKey; each later byte adds the table byte.
     */
    private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
        int offset = 24 - offsetKey * 20;
        int length = lengthKey * 18 + 3;
        int index = 0;
        byte[] table = encodedStrings;
        int value = valueKey * 26 + 75;
        byte[] result = new byte[length];
        if (table == null) {
            value += offset;
            offset++;
        }
        while (true) {
            result[index++] = (byte) value;
            if (index == length) {
                return new String(result, 0);
            }
            value += table[offset];
            offset++;
        }
    }
}
