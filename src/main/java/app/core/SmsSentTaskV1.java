/*
 * A thread that passes an SMS send outcome to SmsSender.dispatchResult: a long extra read from the
 * intent, 0 when absent, together with the receiver's result code.
 */
package app.core;

import android.content.Intent;

import com.evvania.kmsdaemon.SmsSentReceiverV1;

public class SmsSentTaskV1 extends Thread {
    private static final byte[] encodedData = {31, -99, 107, -40, -12, 2, 63, -61, -2, -6, 69, -69, 6, -6, 20,
            -10, 5};
    private static int seed = 215;
    final Intent intent;
    final SmsSentReceiverV1 receiver;

    public SmsSentTaskV1(SmsSentReceiverV1 smsSentReceiverV1, Intent intent) {
        this.receiver = smsSentReceiverV1;
        this.intent = intent;
    }

    @Override
    public void run() {
        SmsSender.dispatchResult(this.intent.getLongExtra(decodeString(0, 0, -1).intern(), 0), 0, this.receiver.getResultCode(), 0);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int valueShift, int lengthShift, int indexShift) {
        // Builds size = 14 + 2*lengthShift bytes. The first byte is 99 + 4*valueShift, and each
        // later byte subtracts the next table entry, starting after index indexShift + 4. new
        // String(bytes, 0) maps each byte to a char with high byte 0.
        byte[] source = encodedData;
        int value = (valueShift * 4) + 99;
        int size = (lengthShift * 2) + 14;
        int index = indexShift + 4;
        int pos = 0;
        byte[] bytes = new byte[size];
        if (source == null) {
            value = size + (-index);
        }
        while (true) {
            bytes[pos++] = (byte) value;
            if (pos == size) {
                return new String(bytes, 0);
            }
            index++;
            value += -source[index];
        }
    }
}
