/*
 * Runs on the handler's thread and turns each progress message from the worker into dialog
 * updates. It reads one int from the message's bundle. When the task ends it closes the dialog,
 * waits for the worker thread, and then calls the task's completion callback.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    private static final byte[] decodeKey = new byte[]{96, 48, -114, -31, -1, 9, -15, 15};
    private static int offset = 44;
    final ProgressTask owner;

    ProgressHandler(ProgressTask progressTask) {
        this.owner = progressTask;
    }

    @Override
    public void handleMessage(Message message) {
        int i = 0;
        Bundle data = message.getData();
        // A message with no data counts as progress 0.
        if (data != null) {
            // The bundle key comes from decode and must equal the key ScanWorker.sendProgress
            // writes, or getInt returns its default of 0.
            int seed = decodeKey[4] + 1;
            i = data.getInt(decode(seed, seed, seed).intern());
        }
        // Only style 1, ProgressDialog.STYLE_HORIZONTAL, shows a number. A value of -1 marks the
        // end and carries no value.
        if (this.owner.style == 1 && i != -1) {
            this.owner.dialog.setProgress(i);
        }
        // Reaching max or -1 ends the task. The worker has already left its loop after sending
        // this value, so join() returns promptly and onComplete runs after onFinished.
        if (i >= this.owner.max || i == -1) {
            // A failed dismiss is ignored so that the join and onComplete still happen.
            try {
                this.owner.dialog.dismiss();
            } catch (Exception e) {
            }
            try {
                this.owner.worker.join();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            this.owner.callback.onComplete();
        }
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = decodeKey;
        int index = 3 - indexSeed * 3;
        int length = lengthSeed * 2 + 5;
        int pos = 0;
        int value = valueSeed * 3 + 116;
        byte[] out = new byte[length];
        if (table == null) {
            value = index + value - 4;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            value = value + table[index] - 4;
        }
    }
}
