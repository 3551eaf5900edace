/*
 * Route handler that takes the launch task's session lock, logs, and starts the session if it is
 * still in state 0. Starting means logging again, setting state 2 and calling initWorker. It then
 * registers the handler held in the Holder2 with the ActionView under a fixed name. Because the
 * check and the transition share the lock, a later call finds the state no longer 0 and skips the
 * startup.
 */
package app.core;

import java.util.Map;

class Sender implements ResponseHandler3 {
    final LaunchTask host;

    final ActionView registry;

    final Holder2 session;

    Sender(LaunchTask launch_task, ActionView web_container, Holder2 chain) {
        this.host = launch_task;
        this.registry = web_container;
        this.session = chain;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        // The lock covers both the state check and the registration, so they cannot interleave
        // with other code that holds the same lock.
        synchronized (this.host.session.lock) {
            AdLog.info(decodeName(encodedData[22], encodedData[9], encodedData[9] | 18).intern());
            if (this.host.session.state == 0) {
                AdLog.info(decodeName(45, encodedData[22], encodedData[46]).intern());
                this.host.session.state = 2;
                this.host.session.initWorker();
            }
            // this.session refers to the Holder2 field, not the AdSession parameter of the same
            // name, which this method does not use. The held value must be a ResponseHandler3, or
            // the cast fails.
            this.registry.respond(decodeName(encodedData[49], encodedData[10], encodedData[22]).intern(), (ResponseHandler3) this.session.getValue());
        }
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeName(int indexBase, int valueBase, int lengthBase) {
        int value = 83 - valueBase * 9;
        int index = indexBase + 4;
        int length = lengthBase + 14;
        byte[] data = encodedData;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + last + 1;
            index++;
        }
        // Each later byte adds the next table byte plus 1 to the previous value. The loop returns
        // after writing index last.
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + data[index] + 1;
            index++;
        }
    }
    private static final byte[] encodedData = new byte[]{8, -75, -68, -79, 8, -52, 36, 40, -8, 1, 4, -10, -70, 72, 9, -84, 81, -14, 11, 3, -17, 13, 0, -12, 4, -8, -72, 64, 12, -79, 84, -6, -13, -4, 18, -16, 66, -14, 11, 3, -17, 13, 0, -35, 18, 6, 2, -15, 2, 32, -20, 16, 1, -12, 4, -8, -72, 81, -14, 6, 2, -15, 2, -55};
    private static int seed = 201;
}
