/*
 * Builds an immutable article record from one JSON object. The JSON key names are not written out;
 * each is rebuilt at run time by decode from a shared byte table. Required keys throw
 * JSONException when absent. Optional keys leave their field null.
 */
package app.core;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class ArticleEntry {
    /**
     * decode reads a slice of this table as a chain of differences; each entry is subtracted from
     * the previous byte value to give the next one.
     */
    private static final byte[] ENCODED = {25, -48, 41, -15, 13, 5, -1, -10, 16, -4, -12, 2, -3, 4, 7, -15, 15, 6, -22, 3, 6, -7, -3, 13, 5, -1, -10, 16, -20, -1, 19, -17, -2, 21, -22, 3, 6, -7, -9, 3, 6, -8, -10, 3, 6, -3, 3, -15, -4, 15, -13, -1, -11, 0, -3, 12, 2, -19, 11, -6, 1, 15, -10, 5, 5, 3, -19, 19, -4, -3, 17, -22, 3, 6, -7, -9, 11, -18, 0, 20, -15, 13, -12, 8};
    private static int decodeSeed = 214;

    public final String source;
    public final List<String> items;
    public final String title;
    public final List<String> notes;
    public final List<String> summaries;
    public final List<String> irregularities;
    public final List<String> references;
    public final String metadata;
    public final String extras;
    public final String extrasLabel;

    /**
     * Missing or wrongly typed source or items make getString or getJSONArray throw, so no partial
     * object is ever built.
     */
    public ArticleEntry(JSONObject itemJson) throws JSONException {
        source = itemJson.getString(decode(ENCODED[70], ENCODED[58], ENCODED[83]));
        JSONArray itemsArray = itemJson.getJSONArray(decode(ENCODED[58], 30, ENCODED[53]));
        List<String> itemsList = new ArrayList<>(itemsArray.length());
        for (int i = 0; i < itemsArray.length(); i++) {
            itemsList.add(itemsArray.getString(i));
        }
        // Only this wrapper escapes the constructor, so callers cannot change items.
        items = Collections.unmodifiableList(itemsList);
        title = itemJson.optString(decode(ENCODED[17], ENCODED[17] | 0x11, ENCODED[53]), null);
        // Each of these four list fields is whatever parseStringList returns for its key.
        notes = AdLogger.getCookieStore().parseStringList(itemJson, decode(ENCODED[58], 37, ENCODED[11]));
        summaries = AdLogger.getCookieStore().parseStringList(itemJson, decode(ENCODED[58], ENCODED[14], ENCODED[83]));
        irregularities = AdLogger.getCookieStore().parseStringList(itemJson, decode(ENCODED[19], 52, ENCODED[33]));
        references = AdLogger.getCookieStore().parseStringList(itemJson, decode(ENCODED[53], ENCODED[53] | 0x47, ENCODED[33]));
        JSONObject metadataObj = itemJson.optJSONObject(decode(ENCODED[70], ENCODED[70] | 0x24, ENCODED[53]));
        // The nested object is kept as its JSON text. The field is null when the key is absent or
        // its value is not an object.
        metadata = (metadataObj != null) ? metadataObj.toString() : null;
        JSONObject extrasObj = itemJson.optJSONObject(decode(ENCODED[16], -ENCODED[7], ENCODED[19]));
        extras = (extrasObj != null) ? extrasObj.toString() : null;
        // optString without a fallback yields an empty string when the label key is missing. The
        // label is null only when extras itself is null.
        extrasLabel = (extrasObj != null) ? extrasObj.optString(decode(-ENCODED[38], ENCODED[53], ENCODED[11])) : null;
    }

    // Rebuilds a string from the byte table by running differences.
    private static String decode(int len, int idx, int seed) {
        byte[] arr = ENCODED;
        int startSeed = seed + 97;
        // The result length is 19 minus len, so len 15 gives 4 bytes.
        int size = 19 - len;
        int startIdx = 74 - idx;
        byte[] result = new byte[size];
        int i = size - 1;
        if (arr == null) {
            startSeed = i + -startIdx;
        }
        int seedIdx = 0;
        while (true) {
            startIdx++;
            result[seedIdx] = (byte) startSeed;
            // The loop stops right after writing the last index, so only size minus 1 table
            // entries are read.
            if (seedIdx++ == i) {
                // The hibyte 0 constructor maps each byte to a char with its high byte set to
                // zero.
                return new String(result, 0).intern();
            }
            startSeed += -arr[startIdx];
        }
    }
}
