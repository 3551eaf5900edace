/*
 * Handles a route response for a NativeAdLoadTask. It first calls the ActionView's respond with a
 * string key and the holder's handler. It then reads one entry from the response map as JSON and
 * completes the SettableFuture with the first object of a named array. An empty entry or a
 * JSONException instead sets error 0 on the session, checks that the session now reports failure,
 * and completes the future with null.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandlerImpl implements ResponseHandler3 {
    private static final byte[] encodedData = {50, -74, 38, -59, 63, -13, 19, -11, 13, -17,
            -36, 35, -20, 34, -13, -21, 34, -3, -12, 2, 14, 0, 3, 15, 25, -13, 1, 10, -7, -69, 84, -5, -79, 83, -14, 15,
            -84, 84, -12, -3, -69, 65, 3, -68, 83, 1, -19, 19, -15, -69, 69, 13, 0, -3, 3, -81, 20, 11, -6, 9, 3, -5,
            -8, -1, -68, 78, -13, 19, -11, 13, -17, -69, 42, 9, -4, -1, -46, 82, -13, 14, -3, -1, -1, 5, -14, -55, 2,
            -18, 0, 2, 14, 0};
    private static int seed = 230;
    final NativeAdLoadTask.Holder config;
    final ActionView callbackHandler;
    final NativeAdLoadTask session;
    final SettableFuture resultHandler;

    ResponseHandlerImpl(NativeAdLoadTask session, ActionView callbackHandler, NativeAdLoadTask.Holder config, SettableFuture resultHandler) {
        this.session = session;
        this.callbackHandler = callbackHandler;
        this.config = config;
        this.resultHandler = resultHandler;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int valueShift, int indexShift, int lengthShift) {
        // Builds size = 33 - 2*lengthShift bytes. The first byte is 115 - 2*valueShift, and each
        // later byte adds the table entry after the current one, starting past 85 - 2*indexShift.
        // The result is interned.
        int index = 85 - (indexShift * 2);
        byte[] source = encodedData;
        int value = 115 - (valueShift * 2);
        int pos = 0;
        int size = 33 - (lengthShift * 2);
        byte[] bytes = new byte[size];
        int last = size - 1;
        if (source == null) {
            value += index;
        }
        while (true) {
            bytes[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(bytes, 0).intern();
            }
            pos++;
            value += source[index];
        }
    }

    @Override
    public void handleRoute(AdSession request, Map<String, String> map) {
        // Runs before parsing, so the handler is removed even when parsing fails.
        this.callbackHandler.respond(decodeString(encodedData[13], encodedData[72] - 1, -encodedData[28]), this.config.handler);
        try {
            // Only a non-empty entry is parsed; a missing or empty one skips to the failure steps
            // below.
            String str = map.get(decodeString(encodedData[21], encodedData[21], encodedData[8]));
            if (!TextUtils.isEmpty(str)) {
                // An empty array makes getJSONObject(0) throw JSONException, which is caught and
                // also ends in failure.
                this.resultHandler.setResult(new JSONObject(str).getJSONArray(decodeString(encodedData[59], seed & 56, encodedData[23])).getJSONObject(0));
                return;
            }
        } catch (JSONException e) {
            AdLog.error(decodeString(encodedData[6], encodedData[23], encodedData[26]), e);
        }
        this.session.setError(0);
        // The check runs after setError(0) and tests that the session now reports failure.
        Preconditions.check(this.session.isFailed(), decodeString(encodedData[23], encodedData[23] | 0x10, encodedData[21]));
        this.resultHandler.setResult((Object) null);
    }
}
