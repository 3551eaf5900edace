/*
 * Logs a line with a tag and message from decodeString, with the current thread's id appended. It
 * then initializes the application and only afterwards the services object obtained for it. Both
 * steps run on whichever thread executes this task.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

/**
 * Logs the current thread id before initializing the application.
 */
public class ThreadInfoTask implements Runnable {
    private static final byte[] encodedStrings = {46, -55, 112, -126, 0, -4, -3, 7, -9, 53, -45, 2, 82, -82, 14, -8, 15, 6, -1, 70, -71, 7, 70, -27, 31};
    private static int seed = 112;
    final KMSApplication application;

    public ThreadInfoTask(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        byte emosState = encodedStrings[4], kmsState = emosState;
        // Both keys are encodedStrings[4], which is 0, so the tag is 3 bytes long and read from
        // offset 4; the third argument, -encodedStrings[18], is 1.
        String log = decodeString(emosState, kmsState, -encodedStrings[18]).intern();
        int offsetKey = -encodedStrings[18];
        // offsetKey 1 gives a 20-byte message read from offset 6; the thread id is appended as a
        // decimal number.
        KMSLog.debug(log, decodeString(offsetKey, offsetKey,
                encodedStrings[4]).intern() + Thread.currentThread().getId());
        application.initialize();
        KMSApplication.getServices(application).initialize();
    }

    /**
     * Length is 17 * lengthKey + 3, the first byte is 105 - 30 * valueKey, and offset starts at 2
     * * offsetKey + 4; each later byte subtracts the table byte and adds 2.
     */
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        byte[] table = encodedStrings;
        int offset = offsetKey * 2 + 4;
        int length = lengthKey * 17 + 3;
        int index = 0;
        int value = 105 - valueKey * 30;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -offset + 2;
            offset++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = value + -table[offset] + 2;
            offset++;
        }
    }
}
