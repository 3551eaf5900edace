/*
 * Shows a modal progress dialog and drives it from a background thread. start() asks the callback
 * whether to show anything. If so, it shows a non-cancellable dialog and starts a ScanWorker,
 * which polls callback.getProgress() and posts each value through ProgressHandler to the handler's
 * thread. The handler updates the dialog, then closes it and calls onComplete. An optional lock
 * object is notified once when the worker starts.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ProgressTask {
    private static final byte[] decodeTable = new byte[]{36, -91, -59, 86, -12, -10, -13, 82, -82, 2, 5, 2, -20, 12, 53, -2, -2};
    private static int key = 178;
    /**
     * This stays null until start() runs with shouldShowDialog() true, and ProgressHandler
     * dereferences it.
     */
    ProgressDialog dialog;
    private Context context;
    TaskCallback callback;
    /**
     * This value is passed to setProgressStyle, and ProgressHandler sets numeric progress only
     * when it is 1.
     */
    int style = 0;
    /**
     * Both constructors overwrite this default.
     */
    private String message = decode(0, 0, 0).intern();
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so a ProgressTask must be created on a thread with a Looper, normally the main
     * thread.
     */
    private final Handler handler = new ProgressHandler(this);
    /**
     * This may be null. When set, the worker calls notify() on it as its first step, which wakes
     * at most one thread already waiting; a thread that waits later misses it.
     */
    private Object lock;
    ScanWorker worker;
    /**
     * This is the progress value at which the task counts as done, and it is checked by both the
     * worker and the handler.
     */
    int max = 100;

    class ScanWorker extends Thread {
        private static final byte[] decodeTable = new byte[]{28, 24, -5, 61, 1, -9, 15, -15};
        private static int key = 73;
        private Handler handler;
        private TaskCallback callback;

        public ScanWorker(Handler handler, TaskCallback callback) {
            this.handler = handler;
            this.callback = callback;
        }

        /**
         * The message comes from the handler parameter, but it is sent through the worker's own
         * field; here both are the same handler.
         */
        private void sendProgress(Handler handler, int i) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            int seed = decodeTable[4] - 1;
            bundle.putInt(decode(seed, seed, seed).intern(), i);
            message.setData(bundle);
            ScanWorker.this.handler.sendMessage(message);
        }

        @Override
        public void run() {
            if (ProgressTask.this.lock != null) {
                synchronized (ProgressTask.this.lock) {
                    ProgressTask.this.lock.notify();
                }
            }
            int i = 0;
            // The loop polls without sleeping, and each value, the last included, is sent before
            // the condition is rechecked. For example, with max 100, a poll of 40 is sent and
            // polling goes on; a poll of 100 calls onFinished, is sent, and ends the loop. Values
            // above max end it without onFinished.
            while (i != -1 && i < ProgressTask.this.max) {
                i = this.callback.getProgress();
                if (i == ProgressTask.this.max || i == -1) {
                    this.callback.onFinished();
                }
                sendProgress(this.handler, i);
            }
        }

        // Decodes an obfuscated string from the table.
        private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
            int value = valueSeed * 2 + 116;
            int index = indexSeed * 4 + 4;
            int pos = -1;
            byte[] table = decodeTable;
            int length = lengthSeed * 4 + 5;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = index + -value - 4;
                index++;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                value = value + -table[index] - 4;
                index++;
            }
        }
    }

    /**
     * The obj argument may be null, in which case the worker notifies nothing.
     */
    public ProgressTask(Context context, TaskCallback callback, int style, String message, Object obj) {
        this.context = context;
        this.callback = callback;
        this.style = style;
        this.message = message;
        this.lock = obj;
    }

    public ProgressTask(Context context, TaskCallback callback, int style, String message) {
        this(context, callback, style, message, null);
    }

    /**
     * When shouldShowDialog() is false, no dialog or worker is created and onComplete is never
     * called.
     */
    public void start() {
        if (this.callback.shouldShowDialog()) {
            this.dialog = new CancellableProgressDialog(this, this.context);
            this.dialog.setProgressStyle(this.style);
            this.dialog.setMessage(this.message);
            this.dialog.setCancelable(false);
            this.dialog.show();
            this.worker = new ScanWorker(this.handler, this.callback);
            this.worker.start();
        }
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] table = decodeTable;
        int index = 3 - indexSeed * 2;
        int length = lengthSeed * 3 + 14;
        int pos = -1;
        int value = 87 - valueSeed * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index - 2;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = value + -table[index] - 2;
        }
    }
}
