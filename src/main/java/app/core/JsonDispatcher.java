/*
 * Sends the JSON payload fixed at construction to the ScriptEventSink that arrives as a callback
 * result, under an event name that decode rebuilds from the byte table on every dispatch.
 */
package app.core;

import org.json.JSONObject;

/**
 * Forwards the payload fixed at construction to whichever ScriptEventSink arrives as the result, under
 * one decoded name.
 */
class JsonDispatcher implements Callbacks.ResultCallback {
    private static int seed = 158;
    private static final byte[] table = {(byte) 28, (byte) 24, (byte) -5, (byte) 61, (byte) 6,
            (byte) 8, (byte) -11, (byte) 31, (byte) 23, (byte) -4,
            (byte) -11, (byte) -2, (byte) 20, (byte) -14, (byte) -35, (byte) 35,
            (byte) 18, (byte) -10, (byte) 14, (byte) -16, (byte) -14, (byte) 20,
            (byte) -3, (byte) 19};

    final Callback3 callback;
    final JSONObject payload;

    JsonDispatcher(final Callback3 callback, final JSONObject payload) {
        this.callback = callback;
        this.payload = payload;
    }

    /**
     * The first byte is 65 + 2*valueKey and each later one adds table[pos] - 1 after pos advances.
     * The length is 21 - 4*lengthKey, so the only call, decode(0,0,0), starts at pos 3, reads
     * entries 4 to 23 and fills 21 bytes.
     */
    private static String decode(int offsetKey, int lengthKey, int valueKey) {
        int value = 65 + (valueKey * 2);
        int pos = 3 - (offsetKey * 4);
        int length = 21 - (lengthKey * 4);
        byte[] out = new byte[length];
        int index = 0;
        if (table == null) {
            value = pos + value - 1;
        }
        while (true) {
            out[index] = (byte) value;
            index++;
            if (index == length) {
                return new String(out, 0);
            }
            pos++;
            value += table[pos] - 1;
        }
    }

    @Override
    public void onResult(Object jsonWriter) {
        // Throws ClassCastException if the result is not a ScriptEventSink.
        dispatch((ScriptEventSink) jsonWriter);
    }

    /**
     * Also the target of onResult. The name is interned, so equal names reach the sink as one
     * String instance.
     */
    public void dispatch(ScriptEventSink jsonWriter) {
        jsonWriter.dispatch(decode(0, 0, 0).intern(), payload);
    }
}
