/*
 * A background task that opens an HTTP connection to a URL and configures it through AdLogger's
 * request factory. It reads only the response code and logs a warning for any status outside 200
 * to 299. A null or empty token selects the plain configuration, and any other token selects the
 * agent variant, which also receives the token. Errors from URL handling, I/O or other runtime
 * failures are logged along with the URL and the exception message, not thrown.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@Keep
public final class UrlFetchTask extends BackgroundTask {
    private final String url;
    private final Context context;
    private final String cacheKey;
    /**
     * Stays null when the three-argument constructor is used.
     */
    private String token = null;

    public UrlFetchTask(Context context, String cacheKey, String url) {
        this.context = context;
        this.cacheKey = cacheKey;
        this.url = url;
    }

    public UrlFetchTask(Context context, String cacheKey, String url, String token) {
        this.context = context;
        this.cacheKey = cacheKey;
        this.url = url;
        this.token = token;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void doWork() {
        try {
            byte b = payloadBytes[13];
            byte b1 = payloadBytes[79];
            AdLog.verbose(decode(b, b1, b1 | 0x14) + url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (TextUtils.isEmpty(token)) {
                    AdLogger.getRequestFactory().configureConnection(context, cacheKey, true, conn);
                } else {
                    AdLogger.getRequestFactory().configureConnectionWithAgent(context, cacheKey, true, conn, token);
                }
                // getResponseCode sends the request and reads the status line. For example, 204
                // logs nothing, while 404 or 500 logs a warning with the code and the URL.
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    byte b2 = payloadBytes[13];
                    AdLog.warn(decode(seed & 0xaa, b2, b2) + code
                            + decode(106, seed & 0xba, -payloadBytes[75]) + url);
                }
            } finally {
                // Runs whether or not the status check throws, so the connection is always
                // released.
                conn.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            byte b = payloadBytes[0];
            AdLog.warn(decode(88, -payloadBytes[107], -payloadBytes[6]) + url
                    + decode(seed & 0xab, b, b - 3) + e.getMessage());
        } catch (IOException e) {
            byte b = payloadBytes[0];
            AdLog.warn(decode(seed >>> 1, -payloadBytes[107], payloadBytes[5]) + url
                    + decode(seed & 0xab, b, b - 3) + e.getMessage());
        } catch (RuntimeException e) {
            // A non-HTTP URL such as a file URL lands here, because the cast to HttpURLConnection
            // throws ClassCastException.
            byte b = payloadBytes[0];
            AdLog.warn(decode(seed >>> 1, -payloadBytes[107], payloadBytes[5]) + url
                    + decode(seed & 0xab, b, b - 3) + e.getMessage());
        }
    }

    private static final byte[] payloadBytes = new byte[]{36, -97, 91, 81, 68, 10, -5, -4, -79, 78, -9, 3, -9, 0, 3, -9, -73, 51, -5, -8, -20, -28, 43, -2, -5, 1, -84, 85, -17, -1, 1, -9, -71, 78, -17, 15, -1, -12, 3, -9, -73, 78, -9, 3, -9, -73, 51, -5, -8, -20, -28, 43, -2, -5, 1, -84, 85, -17, -1, 1, -9, -71, 78, -9, 3, -9, 0, 3, -9, -73, 51, -5, -8, -20, -28, -16, 17, -4, 0, 2, 11, -19, -3, -70, 76, -1, -3, -67, 68, 0, -20, -2, 0, 12, -2, -85, 80, -15, 12, -5, -3, -3, 3, -16, -71, 65, 10, -13, -1, -71, 23, 3, -9, 0, 3, -9, -73, 51, -5, -8, -20, -28};
    private static int seed = 119;

    // Decodes an obfuscated string from the byte table.
    private static String decode(int i, int i2, int i3) {
        // Builds 35 - i3 chars starting from 82 - i2. Each later char adds the table entry (read
        // from offset 110 - i onward) plus 2. new String(bytes, 0) widens each byte with a zero
        // high byte, and the result is interned.
        int index = 110 - i;
        int length = 35 - i3;
        int pos = 0;
        byte[] data = payloadBytes;
        int value = 82 - i2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int prev = index;
            index++;
            value = prev + value + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte b = data[index];
            index++;
            value = value + b + 2;
        }
    }
}
