package app.core;

import android.util.Log;

abstract class ScanJob implements Evaluator {

    private static final byte[] encodedData = {82, -34, -54, 54, -16, -1, 3, -14, 88, -71, 4, -9, -4, 6, 0, 67, -88, 13, -12, 11, 71, -68, -13, 10, -2, 42, 25, 4, -9, -4, 6, 0, 67, -85, 4, 78, -66, -16, -1, 3, -14, 88, -83, 12, -15, -2, 4, -4, 12, 0, 67, -67, 0, -19, 13, -15, 56, 25, 0, -3, -9, -11, 4, 79, -71, 4, -9, -4, 6, 0};

    private static int key = 98;
    protected final ScanTaskListener listener;
    protected final String[] lookupNames;

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int offset, int lengthDelta, int keySeed) {
        // Reads the table from index 58 − offset onward, each next code subtracting the table byte
        // and 1; the buffer holds 32 − lengthDelta bytes.
        int code = 102 - keySeed;
        int index = 0;
        int bufferSize = 32 - lengthDelta;
        int position = 58 - offset;
        byte[] encoded = encodedData;
        byte[] buffer = new byte[bufferSize];
        int last = bufferSize - 1;
        if (encoded == null) {
            code = position + -code - 1;
            position++;
        }

        while (true) {
            buffer[index] = (byte) code;
            if (index == last) {
                return new String(buffer, 0);
            }
            index++;
            code = code + -encoded[position] - 1;
            position++;
        }

    }

    protected ScanJob(ScanTaskListener listener, String[] lookupNames) {
        this.listener = listener;
        this.lookupNames = lookupNames;
    }

    String[] getLookupNames() {
        return lookupNames;
    }

    @Override
    public final int evaluate(CacheEntriesProvider session) {
        if (!this.listener.isAvailable()) {
            return 1;
        }
        if (!this.listener.isComplete()) {
            Log.e(getClass().getSimpleName(), (decodeString(encodedData[14], -encodedData[53],
                    encodedData[10]).intern()));
            this.listener.onRollback(session);
            return 2;
        }
        // Example: if scan returns 6, evaluate logs, rolls back and scans again; even if the
        // rescan gives 0, onComplete is not called and evaluate still returns 6.
        int ret = scan();
        switch (ret) {
            case 0:
                this.listener.onComplete(session);
                break;
            case 1:
                this.listener.onComplete(session);
                break;
            default:
                Log.e(getClass().getSimpleName(), decodeString(encodedData[3],8,5).intern() + ret);
                this.listener.onRollback(session);
                int ret1 = scan();
                if (ret1 != 0 && ret1 != 1) {
                    Log.e(getClass().getSimpleName(), decodeString(31
                            , encodedData[14],encodedData[14]).intern() + ret);
                    break;
                }
                break;
        }
        return ret;
    }

    abstract int scan();

    /**
     * Callbacks a job drives around scan: isAvailable and isComplete are asked before scanning,
     * and onComplete or onRollback is called after.
     */
    public interface ScanTaskListener {
        void onComplete(CacheEntriesProvider session);

        boolean isComplete();

        void onRollback(CacheEntriesProvider session);

        boolean isAvailable();
    }
}
