/*
 * Handles a routed ad event: when the presenter recognises the event map, it logs a message built
 * from a byte table followed by the session id, then destroys the presenter.
 */
package app.core;

import java.util.Map;

class PreferenceKeyDecoder implements ResponseHandler3 {
    private static final byte[] encodedKeys = new byte[]{96, -2, -50, 1, -19, 2, -2, -4, -13, 17, 1, 68, -82, 13, -12, -4, 16, -14, -1, 84, -84, 5, 79, -85, 7, -6, 2, 17, -2, -8, 49, 26};
    private static int key = 210;
    final Callback3 presenter;

    PreferenceKeyDecoder(Callback3 callback3) {
        this.presenter = callback3;
    }

    // Rebuilds a string by subtracting table deltas from a running byte value
    private static String decodeString(int lengthSeed, int startSeed, int offsetSeed) {
        // Output length is lengthSeed*3+29 and the first byte is startSeed*3+82; the table is read
        // from index 4 - offsetSeed*4, one entry per byte after the first.
        int index = 4 - offsetSeed * 4;
        int position = 0;
        int length = lengthSeed * 3 + 29;
        int value = startSeed * 3 + 82;
        byte[] table = encodedKeys;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = last + -value;
        }
        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                // Each byte becomes one char with a zero high byte, so values map to 0..255
                // without any charset.
                return new String(out, 0);
            }
            position++;
            byte delta = table[index];
            index++;
            value += -delta;
        }
    }

    @Override
    public void handleRoute(AdSession adSession, Map<String, String> map) {
        if (this.presenter.matchesEvent(map)) {
            int i = encodedKeys[3] - 1;
            AdLog.debug(decodeString(i, i, i).intern() + this.presenter.session.getSessionId());
            this.presenter.destroy();
        }
    }
}
