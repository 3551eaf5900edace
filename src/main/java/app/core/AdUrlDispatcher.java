/*
 * Forwards URL strings to an optional UrlCallback after logging a message decoded from the data
 * table. It also holds a raw-only flag whose effective value depends on whether the dispatcher was
 * enabled when it was built. UrlSender is one such callback. It builds a URI from decoded scheme,
 * path and parameter names, adds the incoming string and the request's note when present, and
 * sends the result through AdLogger's request factory with the session's host context and tag.
 */
package app.core;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class AdUrlDispatcher {
    private static final byte[] data = {54, -108, 3, -112, 32, 15, -13, 4, -3, -80, 85, -24, 16, -85, 64, 8, 1, -14, 6, -8, -3, -70, 64, 1, -4, -4, 18, -4, -16, -71, 76, -1, -81, 65, 7, -5, -8, 6, -77, 85, -24, 16, -85, 66, -1, 13, -17, -4, 15, -17, -3, -56};

    private static int seed = 170;
    private UrlCallback listener;
    private boolean enabled;
    private boolean rawOnly;

    public AdUrlDispatcher() {
        enabled = Defaults2.flagsEnabled.get().booleanValue();
    }

    public AdUrlDispatcher(boolean z) {
        enabled = z;
    }

    /**
     * Produces shift*2+49 bytes. The first byte is start*3+65, and each later byte adds
     * data[keyIndex]+2 to the previous one, with keyIndex starting at 4-saltPos*4. For example,
     * saltPos 1 starts reading at index 0.
     */
    private static String decode(int start, int saltPos, int shift) {
        int mask = (start * 3) + 65;
        int keyIndex = 4 - (saltPos * 4);
        int pos = -1;
        int limit = (shift * 2) + 49;
        byte[] keys = data;
        int code = mask;
        byte[] result = new byte[limit];
        int last = limit - 1;
        if (keys == null) {
            int previous = keyIndex;
            keyIndex++;
            code = previous + last + 2;
        }
        while (true) {
            pos++;
            result[pos] = (byte) code;
            if (pos == last) {
                return new String(result, 0);
            }
            code = code + keys[keyIndex] + 2;
            keyIndex++;
        }
    }

    /**
     * A disabled dispatcher always reports raw-only, whatever setRawOnly did. Only an enabled
     * dispatcher that never had setRawOnly called returns false.
     */
    public boolean isRawOnly() {
        return !enabled || rawOnly;
    }

    /**
     * One-way: no method clears the flag again.
     */
    public void setRawOnly() {
        rawOnly = true;
    }

    /**
     * The log line is written even when no listener is set. The string goes to the listener
     * unchanged, null included.
     */
    public void dispatch(String str) {
        int i = data[16] - 1;
        AdLog.debug(decode(i, i, i).intern());
        if (listener != null) {
            listener.onUrl(str);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setListener(UrlCallback urlCallback) {
        listener = urlCallback;
    }

    @Keep
    public static class UrlSender implements UrlCallback {
        private static final byte[] urlBytes = {41, -25, 48, 45, 17, 5, 1, 8, 6, 2, 24, -9, -30, 42, -3, 16, 8, -3, -8, 26, -8, 3, -1, 24, -6, 11, 4, -20, 2, -1, 50, -73, 70, 25, 4, 0, -61, 59, 14, 2, -1, 13, 3, 10, -2, -66, 72, 20, -8, 1, 24, -6, 18, -12, -64, 78, 15, -78, 71, 15, 8, -7, 13, -1, 4, 11, 7, -8, -48, 57, 20, 5, 8, -65, 58, 15, 8, -7, 13, -1, 4, -50, 70, -8, 26, -8, 3, -1, 24, -6, 11, 4, 5, 70, -10, 11, 3, 1, 8, -45, 1, 62, 13, 5, -3, 10, -2, 19, 11, -6, -5, 10, -1, 3, 24, -6, 11, 4, -59, 58, 17, 3, -57, 70, -10, 11, 3, 1, 8, -48, 61, 3, 14, -10, -40, 3, 9, 0};

        private static int seed = 126;
        private final AdLoadResult.Snapshot tracker;
        private final AdSession session;

        public UrlSender(AdLoadResult.Snapshot aomStoreTask, AdSession adSession) {
            tracker = aomStoreTask;
            session = adSession;
        }

        /**
         * Produces saltPos+2 bytes, interned. The first byte is shift+47, and each later byte adds
         * urlBytes[mask]-5, with mask starting at 137-start. For example, start 107 begins reading
         * at index 30.
         */
        private static String decode(int start, int saltPos, int shift) {
            int mask = 137 - start;
            int code = saltPos + 2;
            int keyIndex = shift + 47;
            byte[] keys = urlBytes;
            int pos = 0;
            byte[] result = new byte[code];
            int last = code - 1;
            if (keys == null) {
                keyIndex = last + mask++ - 5;
            }
            while (true) {
                result[pos] = (byte) keyIndex;
                int current = pos;
                pos++;
                if (current == last) {
                    return new String(result, 0).intern();
                }
                keyIndex = keyIndex + keys[mask] - 5;
                mask++;
            }
        }

        public void onUrl(String str) {
            AdLog.debug(decode(107, 34, urlBytes[52]));
            Uri.Builder builder = new Uri.Builder();
            // The arguments to each decode come from urlBytes entries and from seed masked with
            // 184, and each call picks one URI part.
            builder.scheme(decode(133, urlBytes[21], urlBytes[69])).path(decode(urlBytes[3], urlBytes[3] - 1, urlBytes[35])).appendQueryParameter(decode(urlBytes[35], urlBytes[35], urlBytes[74]), decode(urlBytes[46], urlBytes[19], seed & 184));
            // TextUtils.isEmpty treats null and "" alike, so either one leaves this parameter out
            // of the URI.
            if (!TextUtils.isEmpty(str)) {
                builder.appendQueryParameter(decode(119, urlBytes[25], 52 | urlBytes[25]), str);
            }
            // The placement id (note) is added only when tracker, its request and the id are all present.
            if (!(tracker == null || tracker.request == null || TextUtils.isEmpty(tracker.request.note))) {
                builder.appendQueryParameter(decode(seed + 3, urlBytes[136], 53), tracker.request.note);
            }
            // The fully built URI string is sent only here, and it needs session to be non-null.
            AdLogger.getRequestFactory().sendToUrl(session.getHostContext(), session.getWebSettings().tag, builder.toString());
        }
    }

    public interface UrlCallback {
        void onUrl(String str);
    }
}
