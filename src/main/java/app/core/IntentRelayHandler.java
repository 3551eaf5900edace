package app.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class IntentRelayHandler extends Handler {
    private static final byte[] table = {48, -95, 22, -80, 9, -5, -66, 54, 5, -3, -11, 2, -10, -58,
            48, 10, -13, 11, -6, -9, -8, -57, 50, -52, 47, 6, -66, 56, 2, 3, -18, 6, 3, -73, 33, -16,
            -1, -1, 7, -2, -5, -20, 16, -14, 3, -4, 43, -6, -2, -3, -10, 2, -10, -74, 70, 2, 5, -24, 8,
            -6, -8, -71, 74, -11, 11, -3, -21, 3, -5, -7, 7};
    private static int seed = 122;
    final InstanceIdBroker owner;

    IntentRelayHandler(InstanceIdBroker broker, Looper looper) {
        super(looper);
        owner = broker;
    }

    private static String decodeString(int seedID, int index, int count) {
        // Output length is count + 3. For example, count 5 gives 8 bytes. Each byte after the
        // first adds the next table entry plus 3.
        int position = 68 - seedID;
        int pos = 0;
        int value = 99 - index;
        int size = count + 3;
        byte[] cached = table;
        byte[] result = new byte[size];
        int last = size - 1;
        if (cached == null) {
            value = last + value + 3;
        }
        while (true) {
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            position++;
            pos++;
            value = value + cached[position] + 3;
        }
    }

    /**
     * A message with no Intent payload is logged and dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null || !(msg.obj instanceof Intent)) {
            int tagSeed = table[36] + 1;
            String tag = decodeString(tagSeed, tagSeed | 0x1c, table[36] + 1).intern();
            int warnSeed = table[2] + 1;
            Log.w(tag, decodeString(warnSeed, warnSeed | 8, -table[66]).intern());
            return;
        }

        Intent intent = (Intent) msg.obj;

        // An Intent with this action is queued on the owner instead of being dispatched now.
        int actionSeed = table[36] + 1;
        if (decodeString(65, actionSeed, actionSeed | 0x28).intern().equals(intent.getAction())) {
            owner.pendingRequests.add(intent);
            return;
        }

        // Anything the owner does not handle is rebroadcast, limited to this app's own package.
        if (!owner.handleResponse(intent)) {
            intent.setPackage(owner.context.getPackageName());
            owner.context.sendBroadcast(intent);
        }
    }

}
