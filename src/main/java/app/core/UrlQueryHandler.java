package app.core;

import android.support.annotation.Keep;

import java.util.Map;

/**
 * Handles a script call. If the map holds the first key, the session's pending request is
 * cancelled. Otherwise a URL entry is required, and a loader task is posted for it.
 */
@Keep
public class UrlQueryHandler implements ResponseHandler3 {

    private static final byte[] encodedBytes = {
            37, 113, -47, -75, 3, 10, -25, 19, -14, 0, 14, -35, 12, 1, 1, -3, -6, 2, 68, -87, 12, 4,
            -2, -11, 78, -66, -3, -18, 10, -7, 0, 77, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, 70,
            -85, 11, 2, 68, -84, 0, 14, 66, -81, 14, -18, 16, -13, 7, -16, 14, -14, 67, 3, -5, 7,
            -16, -6, 8, 10, -35, 12, 1, 1, -3, -6, 2, 68, -66, -2, -14, -4, -3, 83, -67, -20, 0, 83,
            -79, -2, 78, -81, -3, 12, -8, -4, 13, -4, 67, -85, 18, -19, 7, 74, -83, -4, 6, -1, 4,
            -6, 6, 56, -2, -14, -4, -3, -35, 12, 1, 1, -3, -6, 2, 68, -85, 18, -19, 7, 74, -66, -12,
            -7, 12, 3, -4, -22, 88, -83, -4, 6, -1, 4, -6, 6, 56
    };
    private static int xorKey = 243;

    // Rebuilds an encoded string: x sets the start value, y the length, z the offset into the table.
    private static String decodeString(final int x, final int y, final int z) {
        int index = 0;
        // The output is y + 3 bytes long, so y = 0 still yields 3 characters. Reading starts at
        // table index 114 - z.
        int len = y + 3;
        int value = 115 - x;
        final byte[] bytes = encodedBytes;
        int pos = 114 - z;
        final byte[] buffer = new byte[len];
        if (bytes == null) {
            pos++;
            value = len + -value - 1;
        }
        while (true) {
            // The first character is the start value itself. Each later one subtracts the next
            // table byte plus 1.
            buffer[index++] = (byte) value;
            if (index == len) {
                // The hibyte-0 constructor maps each byte straight to a char in 0..255 with no
                // charset lookup.
                return new String(buffer, 0).intern();
            }
            byte delta = bytes[pos];
            pos++;
            value = value + -delta - 1;
        }
    }

    @Override
    public void handleRoute(AdSession adSession, Map<String, String> map) {
        final PendingRequestList dispatcher = AdLogger.getAnalytics();
        if (map.containsKey(decodeString(encodedBytes[98], encodedBytes[17], encodedBytes[21]))) {
            // When cancel returns false, nothing was pending, and the call is only logged.
            if (!dispatcher.cancel(adSession)) {
                int len = -encodedBytes[11] + 5;
                AdLog.warn(decodeString(-encodedBytes[11], len, 6 | len));
            }
        } else {
            final String url = map.get(decodeString(encodedBytes[9], encodedBytes[9], 105 | encodedBytes[9]));
            if (url == null) {
                AdLog.warn(decodeString(-encodedBytes[11], 0x3c & xorKey, 103));
            } else {
                // This stays 0 when the entry is missing or not a number, because parseInt(null)
                // also throws NumberFormatException.
                int parsedValue = 0;
                try {
                    parsedValue = Integer.parseInt(map.get(decodeString(encodedBytes[4], encodedBytes[4], 110)));
                } catch (NumberFormatException e) {
                }

                // An absent key yields the empty string rather than a lookup miss.
                final String str = map.containsKey(decodeString(encodedBytes[41], -encodedBytes[62], 48 | -encodedBytes[62])) ? map.get
                        (decodeString(encodedBytes[41], -encodedBytes[62], 48 | -encodedBytes[62])) : "";
                // Only one request may be pending per session, so a second call is logged and
                // dropped.
                if (dispatcher.contains(adSession)) {
                    AdLog.warn(decodeString(-encodedBytes[11], 27, encodedBytes[9]));
                    return;
                }

                Preconditions.checkNotNull(adSession.getSettingsMap());
                final AbstractLoader2 task = adSession
                        .getSettingsMap().primary.create(adSession, parsedValue, str);
                new PostedTask(adSession, task, url).get2();
            }
        }
    }
}
