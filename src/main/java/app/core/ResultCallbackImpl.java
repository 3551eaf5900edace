/*
 * Runs when a web session finishes and ignores both the session and the success flag. It reads a
 * token from the captured params, stores it on the holder's webHost, and writes a JSON object to
 * that host's sink. The object holds the token and a decoded constant pair, all under decoded
 * names. A JSONException is logged, not rethrown.
 */
package app.core;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ResultCallbackImpl implements AppWebViewClient.ResultCallback {
    private static final byte[] ENCODED_STRINGS = {49, -91, 81, 34, 23, -15, -1, 8, -9, -71, 82, -7, -81, 66, 3, 8, -5, -17, 17, -19, 3, -74, 81, -16, 7, -12, -25, 22, 12, -2, -20, 4, -4, -19, 25, -35, 17, 17, -13, 11, -19, -29, 39, -16, 15, -19, 7, 4, -16, 7, -12, -25, 22, 12, -2, -20, 4, -4, -19, 25, -35, 17, 17, -13, 11, -19, -29, 39, 10, -9, -3, -34, 33, -16, 1, -1, -3, -10, 12, -2, -20, 4, -4, -19, 35, -11, -13, -7};
    private static int KEY = 65;
    final HtmlContentLoader adHolder;
    final Map params;

    ResultCallbackImpl(HtmlContentLoader adHolder, Map params) {
        this.adHolder = adHolder;
        this.params = params;
    }

    // Decodes an obfuscated string from ENCODED_STRINGS.
    private static String decode(int offset, int lengthSeed, int start) {
        byte[] data = ENCODED_STRINGS;
        int value = 115 - start;
        int pos = 0;
        int length = 45 - lengthSeed;
        int index = 87 - offset;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index++ + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            byte step = data[index];
            pos++;
            index++;
            value = value + step + 2;
        }
    }

    @Override
    public void onFinished(AdSession retrieval, boolean success) {
        // params is a raw Map, so a non-String value here throws ClassCastException, and a missing
        // key stores a null token.
        this.adHolder.webHost.token = (String) this.params.get(decode(ENCODED_STRINGS[74] - 1, (ENCODED_STRINGS[74] - 1) | 43, ENCODED_STRINGS[68]));
        JSONObject bridgeInfo = new JSONObject();
        try {
            bridgeInfo.put(decode(ENCODED_STRINGS[68], ENCODED_STRINGS[3], ENCODED_STRINGS[24] - 1), decode(-ENCODED_STRINGS[19], ENCODED_STRINGS[84], ENCODED_STRINGS[39]));
            // org.json's put removes the name when the value is null, so a null token leaves this
            // field out of the written object.
            bridgeInfo.put(decode(ENCODED_STRINGS[74] - 1, (ENCODED_STRINGS[74] - 1) | 43, ENCODED_STRINGS[68]), this.adHolder.webHost.token);
            ((DataStore2) this.adHolder.webHost).sink.write(decode(ENCODED_STRINGS[42], ENCODED_STRINGS[34] - 1, ENCODED_STRINGS[74] - 1), bridgeInfo);
        } catch (JSONException e) {
            AdLog.error(decode(KEY | 18, ENCODED_STRINGS[74] - 1, (ENCODED_STRINGS[74] - 1) | 30), e);
        }
    }
}
