package app.core;

import java.util.Map;

/**
 * Reads three integer entries and forwards them to the view listener's resolver. A missing or
 * unparseable value logs a warning and forwards nothing.
 */
final class CoordinateHandler implements ResponseHandler3 {

    private static final byte[] encodedBytes = {24, 27, -110, 55, -5, -4, 16, -44, -6, 9, 8, 68, -78, -1, -5, 84, -80, 15, -17, -1, 14, 69,
            -84, 5, -6, 18, -5, 72, -80, 15, -17, 17, -12, 8, -15, 15, -13, -1, 83, -70, -12, 3, 2, 77, -71, -6, -6, 12, 57};
    private static int xorKey = 147;

    // Rebuilds an encoded string: x sets the start value, y the length, z the offset into the table.
    private static String decodeString(final int x, final int y, final int z) {
        int pos = z + 4;
        // The length is 43 - 41y and the start value is 49x + 67. y must stay 0 or 1 to give a
        // positive size of 43 or 2.
        int len = 43 - y * 41;
        int value = x * 49 + 67;
        int index = 0;
        final byte[] bytes = encodedBytes;
        final byte[] buffer = new byte[len];
        final int bound = len - 1;
        if (bytes == null) {
            value += -bound;
        }

        while (true) {
            pos++;
            buffer[index] = (byte) value;
            if (index == bound) {
                return new String(buffer, 0);
            }
            index++;
            // Each next value subtracts the table entry. Reading starts at index z + 5 because pos
            // is incremented first.
            value += -bytes[pos];
        }
    }

    @Override
    public void handleRoute(AdSession adSession, Map<String, String> map) {
        final String str = map.get(decodeString(-encodedBytes[13], -encodedBytes[13], -encodedBytes[13] - 1)
                .intern());
        final String yStr = map.get(decodeString(-encodedBytes[13], -encodedBytes[13], encodedBytes[13]).intern());
        final String zStr = map.get(decodeString(-encodedBytes[13], -encodedBytes[13], -encodedBytes[13]).intern());
        // All three values are parsed before the listener is touched, so a partial set never
        // reaches decode.
        try {
            final int x = Integer.parseInt(str);
            final int y = Integer.parseInt(yStr);
            final int z = Integer.parseInt(zStr);
            final ViewListener eventListener = adSession.getPolicy();
            // A session without a listener drops the values silently.
            if (eventListener != null)
                eventListener.getResolver().obtainMotionEvent(x, y, z);
        } catch (NumberFormatException e) {
            final String err = decodeString(encodedBytes[13] + 1, encodedBytes[13] + 1, encodedBytes[42]).intern();
            AdLog.warn(err);
        }
    }
}
