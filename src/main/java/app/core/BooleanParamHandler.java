package app.core;

import java.util.Map;

/**
 * Sets the session's enabled state from one boolean entry, but only while the toggle flag is on.
 */
final class BooleanParamHandler implements ResponseHandler3 {

    private static final byte[] encodedBytes = {110, 60, 52, -112, -9, -14, 14, -5, -14, 3, -3};
    private static int xorKey = 78;

    // Rebuilds an encoded string: x sets the start value, y the offset into the table, length the size.
    private static String decodeString(final int x, final int y, final int length) {
        int value = 100 - x * 2;
        final byte[] bytes = encodedBytes;
        int index = 0;
        // Reading starts at table index 4y + 4 and the size is 2 × length + 8. So (0, 0, 0) gives
        // 8 bytes starting at value 100.
        int pos = y * 4 + 4;
        int size = length * 2 + 8;
        final byte[] buffer = new byte[size];
        int last = size - 1;
        if (bytes == null) {
            int start = pos;
            pos++;
            value = start + -last - 4;
        }
        while (true) {
            buffer[index] = (byte) value;
            if (index == last) {
                return new String(buffer, 0);
            }
            index++;
            byte delta = bytes[pos];
            pos++;
            value = value + -delta - 4;
        }
    }

    @Override
    public void handleRoute(AdSession adSession, Map<String, String> map) {
        boolean flagEnabled = Defaults2.toggleFlag.get().booleanValue();
        if (!flagEnabled)
            return;

        // parseBoolean is true only for "true" in any case. A missing or other value therefore
        // leaves the session enabled.
        if (Boolean.parseBoolean(map.get(decodeString(0, 0, 0).intern())))
            adSession.setFlag(false);
        else
            adSession.setFlag(true);
    }
}
