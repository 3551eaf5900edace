/*
 * Expands message templates and sends each result. parseStringList reads an optional JSON array of
 * strings into an unmodifiable list. sendTemplatedMessages replaces placeholder patterns, rebuilt
 * from the byte table, in every template with values from the load result, the session, the caller
 * and the enabled flag. It then passes each finished message to a new UrlFetchTask.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TemplateMessenger {
    private static final byte[] $$text = {36,-97,91,81,44,21,-19,25,-9,19,5,-5,0,-31,44,21,-19,25,-9,17,2,12,-3,-40,44,21,-19,23,
            -8,2,24,-14,-28,44,21,-19,7,8,15,-4,20,3,-8,6,17,-8,19,-6,-35,44,21,-19,25,-10,12,16,-12,18,-45,44,21,-19,7,8,
            15,-4,20,-6,0,-31,44,21,-19,7,8,13,8,-7,11,0,-31,44,21,-19,7,16,5,8,-7,11,0,-31};
    private static int _boot_time = 222;

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        // The output holds 17-lengthSeed bytes and starts at valueSeed+48. Each later byte adds
        // table[81-indexSeed+k] minus 5. Unlike the sibling decoders, this one interns the result
        // itself.
        int index = 81 - indexSeed;
        int value = valueSeed + 48;
        byte[] table = $$text;
        int length = 17 - lengthSeed;
        int pos = 0;
        byte[] out = new byte[length];
        if (table == null) {
            value = index + value - 5;
            index++;
        }

        while(true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            value = value + table[index] - 5;
            index++;
        }
    }

    public List<String> parseStringList(JSONObject object, String key) throws JSONException {
        // optJSONArray gives null when the key is absent or not an array, so the method returns
        // null rather than an empty list. The object itself must be non-null.
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            List list = new ArrayList<>(array.length());

            for(int i = 0; i < array.length(); ++i) {
                // Entries are read in order, and a failed read throws JSONException out of the
                // method instead of skipping the entry.
                list.add(array.getString(i));
            }

            return Collections.unmodifiableList(list);
        } else {
            return null;
        }
    }

    public void sendTemplatedMessages(Context context, String source, AdLoadResult result, String value, boolean enabled, List<String> templates) {
        // A null or empty template list sends nothing.
        if (templates != null && !templates.isEmpty()) {
            String flagValue;
            // The flag replacement is chosen once and shared by every template.
            if (enabled) {
                flagValue = decodeString($$text[55], 77, 1);
            } else {
                flagValue = decodeString($$text[55], 77, $$text[12]);
            }

            // Substitutes each placeholder in every template before sending it
            for (String template : templates) {
                // replaceAll treats each pattern as a regex and applies Matcher replacement rules,
                // so a dollar sign or backslash in a substituted value is interpreted, not copied.
                String message = template.replaceAll(decodeString($$text[10], $$text[78], $$text[55]), value);
                byte seed = $$text[12];
                // The replacements chain in order, so later patterns also scan text inserted by
                // earlier ones.
                message = message.replaceAll(decodeString(seed, seed | 0x30, $$text[55]), flagValue).replaceAll(decodeString($$text[36], 57, $$text[55]), result.dimensions.type).replaceAll(decodeString($$text[43], 32, $$text[55]), source).replaceAll(decodeString($$text[43], 77, $$text[55]), AdLogger.getLoaderFactory().getSessionId()).replaceAll(decodeString($$text[43], 67, $$text[55]), result.format);
                // Without a sourceRequest, its two placeholders stay in the message unreplaced.
                if (result.sourceRequest != null) {
                    message = message.replaceAll(decodeString($$text[10], _boot_time & 0x37, $$text[55]), result.sourceRequest.source).replaceAll(decodeString($$text[10], $$text[12], $$text[55]), result.sourceRequest.title);
                }

                (new UrlFetchTask(context, source, message)).get2();
            }

        }
    }
}
