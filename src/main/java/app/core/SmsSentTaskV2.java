/*
 * A thread that hands SmsSender.dispatchResult a long extra from the intent, 0 when absent, and
 * the current result code of the SmsSentReceiverV2.
 */
package app.core;

import android.content.Intent;

import com.evvania.kmsdaemon.SmsSentReceiverV2;

public class SmsSentTaskV2 extends Thread {
    private static final byte[] encodedData = {51, 51, -104, 58, 12, -2, -63, 61, 2, 6, -69, 69, -6, 6, -20, 10,
            -5};
    private static int seed = 76;
    final Intent intent;
    final SmsSentReceiverV2 receiver;

    public SmsSentTaskV2(SmsSentReceiverV2 smsSentReceiverV2, Intent intent) {
        this.receiver = smsSentReceiverV2;
        this.intent = intent;
    }

    @Override
    public void run() {
        SmsSender.dispatchResult(this.intent.getLongExtra(decodeString(0, 0, 0).intern(), 0), 0, this.receiver.getResultCode(), 0);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int lengthShift, int indexShift, int valueShift) {
        // Builds size = 14 + 4*lengthShift bytes. The first byte is 99 - 2*valueShift, and each
        // later byte adds the table entry at index, which starts at 4 + 2*indexShift and moves one
        // step per byte. The key used in run comes from all shifts 0.
        int value = 99 - (valueShift * 2);
        int index = (indexShift * 2) + 4;
        int size = (lengthShift * 4) + 14;
        byte[] source = encodedData;
        int pos = 0;
        byte[] bytes = new byte[size];
        int last = size - 1;
        if (source == null) {
            int start = index;
            index++;
            value = start + last;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (pos++ == last) {
                return new String(bytes, 0);
            }
            byte step = source[index];
            index++;
            value += step;
        }
    }
}
