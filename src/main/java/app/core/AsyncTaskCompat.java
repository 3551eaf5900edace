/*
 * Starts an AsyncTask with the given params and picks the path by platform version. From API 11
 * the call goes to AsyncTaskExecutorCompat, and earlier versions call task.execute directly. A
 * null task is rejected before anything runs, with an IllegalArgumentException whose message
 * decode rebuilds at runtime from the class's byte table.
 */
package app.core;

import android.os.AsyncTask;
import android.os.Build;

/**
 * <p>Helper class for executing {@link AsyncTask}s across platform versions.</p>
 */
public class AsyncTaskCompat {
    /**
     * Source bytes for decode, read as running deltas added to a starting value.
     */
    private static final byte[] encodedData = {51, -41, -54, -97, -16, 21, -5, -72, 70, 1, 16, -75, 81, 4, 8, -81, 69,
            6, -66, 81, 10, -6, 3};
    private static int state = 67;

    /**
     * <p>Version-aware way of executing {@link AsyncTask}s.</p>
     * @return {@code task}, for chaining
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsync(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // Checked first, so no execution path ever receives a null task.
        if (task == null) {
            int key;
            throw new IllegalArgumentException(
                    decode(encodedData[9] - 1, key = -encodedData[9], key + 1)
                            .intern());
        }
        // API 11 is the boundary, and below it plain execute is the only path.
        if (Build.VERSION.SDK_INT >= 11) {
            AsyncTaskExecutorCompat.executeAsync(task, params);
        } else {
            task.execute(params);
        }
        return task;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int valueKey, int offsetKey, int lengthKey) {
        int index = 0;
        byte[] data = encodedData;
        int position = offsetKey + 4;
        // Output length grows by three per lengthKey step: lengthKey 0 gives 20 bytes and 1 gives
        // 23.
        int length = lengthKey * 3 + 20;
        int value = 116 - valueKey * 4;
        byte[] out = new byte[length];
        if (data == null) {
            value = position + length - 3;
        }
        while (true) {
            // Advancing before the first read means the first delta comes from offsetKey + 5, not
            // offsetKey + 4.
            position++;
            out[index] = (byte) value;
            if (++index == length) {
                // The hibyte-0 String constructor turns each byte into one char whose high byte is
                // zero, so byte -1 becomes char 0xFF.
                return new String(out, 0);
            }
            // Each next byte is the previous value plus the table entry minus 3, truncated to 8
            // bits on store.
            value = value + data[position] - 3;
        }
    }
}
