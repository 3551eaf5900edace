/*
 * Holds at most one pending Throwable per instance and passes it, with a fixed message, to a
 * shared static handler. recordError builds that Throwable from the caller's note wrapped in fixed
 * text, and reportError sends it on. The handler defaults to a no-op, and the global enabled flag
 * gates both recording and reporting. The shared INSTANCE never records. All text is rebuilt by
 * decodeString from the keyBytes table on each use and then interned.
 */
package app.core;

public final class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();
    /**
     * Read by getInstance, recordError and reportError; volatile so a change made on one thread is
     * seen by the others.
     */
    private static volatile boolean enabled = true;
    private static volatile ErrorHandler handler = new NoOpErrorHandler();
    /**
     * The pending error for this instance; null means there is nothing to report, as after
     * clearError.
     */
    private Throwable error;
    private static final byte[] keyBytes =
            {24, -14, 15, 36, 50, -9, -5, -4, -7, 5, 10, -85, 83, -16,
                    12, -6, -5, 4, -14, 18, -12, 5, -2, -79, 76, -9,
                    14, -13, 6, -12, -69, 6, 8, 2, 3, -15, 12, -83,
                    28, -1, -30, 77, 6, -10, -1, -8, 77, 0, 4, -85,
                    66, -3, 10, -1, -8, -2, -34, 81, -14, 13, -5, 5,
                    -4, -16, 1, -70, 86, -23, 17, -84, 64, 1, 13, 3,
                    -13, 8, -14, -2, -69, 64, 18, -85, 64, 18, -1, -20,
                    1, 4, -4, -2, -69, 82, 0, -20, 1, 7, -76, 83,
                    -3, -18, 1, 1, -70, 65, 18, -2, -85, 77, -10, 16,
                    -18, 12, -83, 81, -14, 6, -8, -5, 17, -15, -2, -55,
                    -15, 50, 17, -1, -70, 73, -10, 20, -22, -52, 58, 5,
                    -66, 20, 40, 2, 3, -15, -5, 0, 9, -8, -70, 69,
                    8, 2, -83, 72, 4, -9, 8, 2, -6, -13, 18, -12,
                    5, -2, -79, 78, -2, -79, 64, 20, -8, -7, -6, 4,
                    4, -8, -72, 81, -14, 13, -5, 5, -4, -16, 1, -70,
                    75, -8, -5, 9, 7, -70};
    private static int seed = 215;

    static final class NoOpErrorHandler implements ErrorHandler {
        private NoOpErrorHandler() {
        }

        @Override
        public void handle(String str, Throwable th) {
        }
    }

    public interface ErrorHandler {
        void handle(String str, Throwable th);
    }

    /**
     * Builds length + 12 bytes. The first is 99 - 2 * base, and each later byte adds the next
     * keyBytes entry plus one to the previous value, with reading starting at index 56 - start.
     * String(byte[], 0) turns each byte into one char whose high byte is zero.
     */
    private static String decodeString(int length, int base, int start) {
        int out = -1;
        int value = 99 - (base * 2);
        int pos = 55 - start;
        int count = length + 12;
        byte[] source = keyBytes;
        byte[] result = new byte[count];
        int last = count - 1;
        if (source == null) {
            value = last + value + 1;
        }

        while (true) {
            out++;
            pos++;
            result[out] = (byte) value;
            if (out == last) {
                return new String(result, 0);
            }
            value = value + source[pos] + 1;
        }
    }

    private ErrorLogger() {
    }

    public static ErrorLogger getInstance() {
        // When enabled, each call yields a fresh instance with its own error slot; when disabled,
        // the shared INSTANCE is returned, and recordError does nothing on it.
        return enabled ? new ErrorLogger() : INSTANCE;
    }

    public void clearError() {
        this.error = null;
    }

    public void recordError(String note) {
        if (note == null) {
            // A null note fails before the enabled check, so it throws even while logging is off.
            throw new NullPointerException(decodeString(keyBytes[33], keyBytes[47], keyBytes[0]).intern());
        }
        // Skipped for the shared instance and while disabled, which leaves any earlier error in
        // place.
        if (this == INSTANCE || !enabled) return;

        String text = new StringBuilder().append(decodeString(keyBytes[68], keyBytes[2], -keyBytes[131]).intern()).append(note).append(decodeString(keyBytes[47], -keyBytes[40], keyBytes[14] - 1).intern()).toString();
        // Replaces any earlier error; the stack trace is captured here, at the recordError call.
        this.error = new Throwable(text);
    }

    public void reportError() {
        // The error is not cleared after it is handled, so repeated calls report the same error
        // again.
        if (this.error == null || !enabled) return;
        String message = decodeString(121, keyBytes[68], keyBytes[47]).intern();
        handler.handle(message, this.error);
    }
}
