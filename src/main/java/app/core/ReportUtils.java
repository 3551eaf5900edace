/*
 * Builds the key-value map for an outgoing request and parses the JSON reply. Every key, log
 * message and format pattern is produced at run time by decodeString from the packed byte table.
 * buildPayload gathers fields from the request helper, the device snapshot, auth info and SDK
 * version through addMetadata, addDeviceInfo, addLocation, addOptionalString and addAppInfo, then
 * turns the map into JSON through the request factory. addAppInfo reaches fetchValue, a blocking
 * service call, and addUriBundle, which copies account details into a Bundle. parseResponse reads
 * the reply and may fetch a second document when no title is present, falling back to
 * SessionData(0) on missing fields or malformed JSON. The static table, the seed and the date
 * formatter are the only state the methods share.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.android.gms.internal.zzgt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class ReportUtils {
    // Packed table from which all keys and messages of this class are decoded.
    private static final byte[] stringTable = {91, 86, -66, 19, 3, -12, 0, 6, -5, 18, -10, 7, 0, 6, 6, -3, 13, -2,
            4, 4, 13, 4, 1, -12, 8, -10, 20, -10, 7, 0, -14, 11, -4, -10, 5, -7, -12, -3, 19, -23, 10, 2, -3, 14, -16,
            18, -14, 6, 18, 3, 12, 7, 67, 6, -4, -3, -5, 10, 0, 20, 1, -14, 14, 8, -9, 5, 9, -8, -10, 20, -4, 4, 38, 9,
            -20, 12, -2, -4, -67, 66, 4, -67, 83, -12, 13, 5, -15, 15, 2, -83, 74, 6, -7, 10, 4, -4, 12, 10, -3, 0, -7,
            0, 6, -7, 20, -10, 7, 0, -13, 13, -17, 16, 8, -7, -4, 13, -2, 4, 4, 4, 0, -6, 3, -18, 12, 3, -10, 2, 8, -2,
            5, -1, 2, 13, 2, 13, -2, 4, 4, 19, -1, 2, -20, 9, -1, 10, -9, 2, 14, 14, 12, -2, -3, 4, 2, 14, 2, -9, 18,
            -20, -2, -1, 2, 13, 0, 4, 3, -1, -16, 9, 12, -18, 7, -7, 8, 10, 4, -18, 5, 6, 2, 4, -7, -4, 6, 6, 10, -12,
            -1, 18, -14, 0, -4, 22, -1, -12, -3, 20, -6, -7, 10, 7, -12, 20, -10, 14, -16, -5, 11, 5, -11, 7, -1, -5,
            17, 4, -8, -3, 10, 7, -18, 20, -10, 7, 0, 80, 4, -81, -13, 15, 1, -9, 7, 0, -14, 11, -4, -1, 23, -10, 14,
            -9, 16, -15, -1, 16, -10, 28, 9, 4, -75, 85, -4, -78, 80, -12, 19, -18, 9, 6, -77, 83, -12, -1, 3, 10, 7,
            -83, 68, 13, 0, 7, -14, 20, -3, -83, 68, -1, 12, 1, -10, 20, 1, -6, -4, 35, -2, -12, 11, -6, 9, -76, 84,
            -13, 14, -8, -7, 12, -2, 18, -16, 6, -6, -70, 66, 4, -67, 83, -12, 13, 5, -15, 15, 2, -83, 85, -4, -78, 43,
            10, -3, 0, -19, -25, -14, 14, 13, 35, -2, -12, 11, -6, 9, -76, 84, -13, 14, -8, -7, 12, -2, 18, -16, 6, -6,
            -70, 87, -12, -3, 19, -86, 73, 2, -3, 14, -16, 18, -14, 6, 18, -88, 85, -4, -78, 43, 10, -3, 0, 28, 9, 4,
            -6, 0, -67, 85, -4, -78, 81, -14, 18, 2, -13, -68, 85, -11, -2, -68, 85, -11, 2, 10, -13, -54, 68, -14, 18,
            3, 6, -88, 34, 46, -9, 15, -2, -5, -4, -67, 34, 48, 1, -79, 54, -2, -8, 2, 5, -12, 20, -10, 14, -16, -5, 22,
            -14, 9, 4, -3, -10, 20, -14, 15, 0, -1, 18, 1, -8, -3, 14, -1, 16, -14, 2, 8, 4, -2, 12, 6, 4, -8, -3, 10,
            7, -18, 20, -10, 7, 0, 10, 4, -14, 3, -28, 45, 1, -3, 4, 3, -12, 2, 0, 16, -16, 6, 4, -4, 18, 0, 5, 20, -3,
            -1, -16, 19, 4, -4, 10, 13, -6, 0, 21, 0, -4, -1, 20, -11, 4, -7, -12, 2, 13, -12, 15, -10, -8, 11, 6, 7,
            -14, 14, 5, -20, 12, -12, 15, -3, 4, 1, -2, 11, -13, -1, 13, 0, -9, 16, -11, 4, -4, 21, -9, 18, -20, 7, 10,
            19, -11, 2, -5, 9, -5, -11, 18, 3, -20, 10, 28, 9, 4, -75, 85, -4, -78, 72, -1, 16, -83, 81, -14, 3, 9, -9,
            7, -1, -68, 79, -12, 13, -7, -12, 13, 5, -15, 15, 2, -20, 11, -4, 10, -2, -5, 9, -11, 23, -2, -5, 8, 16, 1,
            -16, 23, -2, -8, 10, 5, -19, 12, -2, 12, 6, -25, 21, -9, -1, 8, -12, 12, 8, -5, -11, 18, 3, -20, 25, 2, 0,
            -8, 11, -19, 21, -9, -4, 2, 19, -13, 6, -9, 2, 14, 13, 19, 6, -8, -10, 0, 20, 1, -14, 14, 8, -25, 14, -6,
            18, -16, 8, -12, 13, 5, -15, 15, 2, -20, 18, -4, -3, -6, 4, 6, -5, -12, 13, -7, -8, 16, 4, -7, 4, -6, 5,
            -12, 20, -10, 14, -16, -5, 5, 19, -1, 2, -4, -1, -13, 22, -14, 9, 4, -3, -10, 20, -14, 15, 6, 7, -14, 10, 7,
            -20, 6, -2, 20, -18, -8, 14, 1, -8, -6, 1, 1, 1, -43, 1, 24, 1, 7, 10, -11, -4, 45, 7, -8, -7, -67, 79, 2,
            6, -83, 81, -14, 18, 2, -13, -68, 85, -11, -2, -68, 78, -7, 0, 6, -7, 20, -10, 7, 0, -77, 68, 13, 0, -7, 4,
            -1, -44, -25, 12, 6, 1, -14, 0, -1, 12, 1, -9, 20, 0, 1, -4, 0, -10, 13, -2, 4, 4, 3, -12, 0, 6, -5, 18,
            -14, 0, -4, 23, -4, -16, 22, -11, 11, -2, 7, -13, 2, 9, 6, 0, -20, 4, 15, 4, 3, -12, 0, 6, -5, 18, -14, 0,
            -4, 14, -10, 20, -14, 10, -10, 23, -25, 15, -3, -5, 16, -2, 5, 5, 4, 3, -12, 15, 1, -9, 7, 0, -14, 23, -2,
            -5, 8, 17, -3, -19, 19, 5, -15, 14, 8, -25, 11, -4, 8, 7, -11, 14, 8, -19, 12, -12, 11, 5, 4, 3, -12, 15, 1,
            -9, 7, 0, -14, 23, -2, -5, 8, 6, 7, -14, 14, 2, 2, -10, 12, -10, -7, 12, -12, 22, -10, 5, -7, 11, 7, 0, -18,
            36, -67, 51, 20, 13, 5, -15, 15, 2, -83, 43, 10, -3, 0, -19, -25, -21, 21, -14, 12, 7, 19, -1, 2, -4, -1,
            -13, 22, -18, 18, -10, -1, 16, -10, 6, -6, -7, 0, 6, 13, -7, 13, -6, -2, 19, -10, -2, 0, 13, -7, 71, 4, -3,
            8, -7, -53, 34, 6, -83, 80, 0, -77, 84, -13, 14, 5, -12, -5, 3, -56, -11, 83, -12, 16, 2, -2, -3, 12, -16,
            4, 6, -3, 10, 7, 1, -4, 19, -1, 2, -20, 3, 7, -1, 4, -4, 18, -14, 19, 1, -16, 0, 3, 9, -11, 23, -2, -5, -2,
            18, -6, 8, 5, 28, 9, 4, -75, 85, -4, -78, 80, -12, 19, -18, 9, 6, -77, 83, -12, -1, 3, 10, 7, -83, 68, 13,
            0, 7, -14, 20, -3, -2, -17, -2, -2, 23, -2, -5, -10, -2, -5, -4, -12, 13, 5, -15, 15, 2, -20, 3, 7, -1, 10,
            7, 4, -4, 11, 11, -19, 12, -8, 22, -20, 19, -15, 16, -8, 8, 5, 3, 18, -10, 14, -16, -5, 16, -8, 16, 4, -7,
            4, -6, -11, 15, -7, 16, -14, 14, -12, 0, 9, 2, -13, 21, 0, -11, -53, 46, 22, -4, -3, -5, 10, -14, 21, 2,
            -18, 20, 2, -1, 12, -16, 4, 6, -3, 10, 7, -13, 13, -2, -1, 4, -4, 4, 0, 19, -13, -5, 23, -2, -5, 5, 2, 18,
            -12, -5, 3, 11, -19, 5, 6, -6, 18, -10, 3, 6, -6, 31, 14, 1, 2, 6, -83, 74, 6, 9, -6, -3, -5, 0, -67, 80, 0,
            -77, 54, -11, -40, 85, -11, 11, -12, -3, 4, 13, 0, 7, -14, 10, 7, -20, 23, -2, -5, -12, 17, 2, 5, -14, 0,
            -4, 17, 7, 0, 45, 7, -8, -7, -67, 79, 2, 6, -83, 81, -14, 18, 2, -13, -68, 85, -11, -2, -68, 78, -7, 0, 6,
            -7, 20, -10, 7, 0, -77, 68, 13, 0, -7, 4, -1, -44, -25, 46, 29, 11, 1, -9, 6, -6, -70, 83, -12, 13, 5, -11,
            10, -12, 0, -67, -3, -10, 20, -13, 10, 4, -4, -3, -2, -2, -4, -16, 4, 6, 13, -1, 28, 9, 4, -75, 85, -4, -78,
            66, 4, 1, -67, 66, 16, 1, -79, 74, 6, -9, 2, 20, -87, 85, -4, -78, 68, 13, 0, 7, -14, 10, 7, -83, 74, 6, -7,
            10, 4, -4, 23, -2, -5, 3, 18, -10, 14, -16, -5, 16, -8, 16, 4, -7, 4, -6, -11, 21, 2, -18, 20, -14, -12, 20,
            -10, 14, -16, -5, 24, -16, 14, 2, -9, 7, 0, 0, 13, -2, 4, 4, -4, 11, 5, 4, -16, 10, -3, 15, 48, 1, -79, 74,
            6, -9, 2, 20, -87, 74, 11, -82, 79, 2, 6, -83, 70, 10, -12, 2, 11, -6, 0, 13, 0, 7, -14, 10, 7, -20, 11, 6,
            -7, 10, 14, -10, 6, 8, 4, 3, 13, -2, 4, 4, -7, 0, 6, -7, 20, -10, 7, 0, -14, 5, 13, 0, -7, 4, -1, -7, 5, -1,
            3, 6, -2, -5, 22, -10, 5, -7, -5, 15, -3, 4, 1, -2, 11, -13, -1, 13, 0, -9, 16, 10, 0, 7, 10, 4, -4, -11,
            20, 3, 18, -10, 14, -16, -5, 24, -12, -3, 19, 28, 9, 4, -75, 85, -4, -78, 72, -1, 16, -83, 83, -12, -1, 3,
            10, 7, -83, 68, 13, 0, 7, -14, 20, -3, 19, -1, 2, -4, -1, -13, 20, -12, 10, -9, 2, 14, -18, 3, 12, 1, 4, 9,
            -17, 0, 4, 17, -14, 15, 2, 5, -4, -1, 20, -14, 3, 9, 4, 8, -25, 7, 20, -20, 10, 10, -1, -9, 7, 0, 6, 45, 7,
            -8, -7, -67, 79, 2, 6, -83, 81, -14, 18, 2, -13, -68, 85, -11, -2, -68, 78, -7, 0, 6, -7, 20, -10, 7, 0,
            -77, 68, 13, 0, -7, 4, -1, -44, -25, 46, 29, 11, 1, -9, 6, -6, -70, 83, -12, 13, 5, -11, 10, -12, 0, -67,
            66, 4, -4, 4, 0, 19, -13, -5, 23, -2, -5, -75, 71, 4, -3, 8, -7, 16, -8, 1, 2, -2, 20, -13, -7, 6, 6, -7,
            12, 4, -7, 3, -12, 0, 6, -5, 18, -14, 0, -4, 6, 12, 9, -8, -14, 22, -11, 11, -2, 7, -13, 2, 9, 6, 0, -20, 4,
            15, 4, 6, -6, 14, 1, -8, 8};
    /**
     * This is a mutable, non-final value OR-ed into many decode offsets and length keys, so the
     * decoded keys depend on it still being 17 whenever a method runs. For example, stringSeed |
     * 0x2c with 17 gives 61, and a length key of 61 decodes to 11 characters. dateFormat reads the
     * seed only once, during class initialization.
     */
    private static int stringSeed = 17;
    /**
     * One formatter is shared by every call and built with Locale.US, so digits and month names do
     * not follow the device locale. Its pattern is decoded at class load, with 17 | 0x48 = 89 as
     * the offset argument and 17 | 0x2ac = 701 as the length key.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(stringSeed | 0x48,
            stringSeed | 0x2ac, 64), Locale.US);

    /**
     * Lets fields that are sent as integers carry boolean state, as 1 for true and 0 for false.
     */
    private static Integer boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    private static String formatHex(int i) {
        // Masking with 0xFFFFFF keeps only the low 24 bits, which drops the alpha byte of a
        // colour: 0x80FF8800 becomes 0xFF8800 before formatting.
        Object[] objArr = new Object[]{Integer.valueOf(16777215 & i)};
        byte b = stringTable[4];
        // The format pattern comes from decodeString, using table bytes 4, 752 and 52 as
        // arguments. The pattern is applied with Locale.US so hex digits do not vary by locale.
        return String.format(Locale.US, decodeString(b, -stringTable[752], stringTable[52]), objArr);
    }

    // Decodes one entry of the packed string table.
    private static String decodeString(int start, int offset, int lengthKey) {
        // index begins at offset + 4 but is incremented before the first delta is read, so the
        // first table byte used is at offset + 5.
        int index = offset + 4;
        // The output length is 72 minus lengthKey, so a length key of 62 yields 10 characters. A
        // length key of 72 makes an empty array that the first write overruns, and anything above
        // 72 makes a negative size, which throws.
        int length = 72 - lengthKey;
        int pos = 0;
        byte[] table = stringTable;
        // The first output character is start + 32, cut to a byte. Each later character is derived
        // from the one before it.
        int value = start + 32;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + index - 1;
        }
        while (true) {
            index++;
            // The cast to byte keeps only the low eight bits of the running value, so large sums
            // wrap around.
            out[pos++] = (byte) value;
            if (pos == length) {
                // The deprecated String(byte[], int hibyte) constructor widens each byte to a char
                // with a zero high byte, with no charset involved. intern() makes repeated decodes
                // of the same entry share one instance, but callers still compare with equals.
                return new String(out, 0).intern();
            }
            // Each next character is the previous one plus the table delta minus one. A delta of 1
            // repeats the character, and a delta of 3 moves two code points up.
            value = value + table[index] - 1;
        }
    }

    /**
     * A null payload is treated as level 0 and falls to the default entry. Levels 1 and 2 decode
     * the same two strings that parseResponse compares versionKey against.
     */
    private static String getKeyName(ResultHolder2 payload) {
        switch (payload != null ? payload.level : 0) {
            case 1:
                return decodeString(stringTable[225], stringSeed | 0x8e, 64);
            case 2:
                return decodeString(-stringTable[291], 234, stringSeed | 0x2e);
            default:
                return decodeString(stringTable[79] - 1, 144, stringTable[1364] - 1);
        }
    }

    /**
     * Reads the reply JSON and resolves the title and source text, either from the reply or from a
     * second fetch. It then merges three string lists and collects flags, limits and options into
     * a SessionData. Any JSONException, including one from reading array entries, is logged and
     * becomes SessionData(0).
     */
    public static SessionData parseResponse(Context context, AdRequestHelper callback, String str) {
        try {
            // The JSONObject constructor throws JSONException on malformed text, which the catch
            // at the end turns into an empty result.
            JSONObject json = new JSONObject(str);
            int base = stringTable[79] - 1;
            // optString with a null fallback gives null for absent keys, so the TextUtils.isEmpty
            // checks below treat a missing key and an empty string alike.
            String sourceText = json.optString(decodeString(base, base | 0x41a, stringSeed | 0x2c), null);
            String fetchUrl = json.optString(decodeString(stringTable[79] - 1, 1293, stringTable[79]), null);
            String sessionExtra = json.optString(decodeString(stringTable[79] - 1, 521, stringTable[79] - 1), null);
            // tracked decides which of two title keys is read here and which key name the later
            // warning reports. It is also passed through to SessionData.
            boolean tracked = callback != null && callback.trackingLevel != 0;
            String title;
            if (tracked) {
                int start = stringTable[79] - 1;
                int offset = start | 0x18;
                title = json.optString(decodeString(start, offset, offset & 0x1e7), null);
            } else {
                title = json.optString(decodeString(stringTable[79] - 1, 478, stringTable[79] - 1), null);
            }
            long duration = -1L;
            String sessionTag = json.optString(decodeString(stringTable[268], 1588, 60), null);
            // A numeric value is scaled by 1000 and truncated, so 1.25 becomes 1250. An absent key
            // leaves -1, and a value getDouble cannot read throws into the JSONException handler.
            long timestamp = json.has(decodeString(stringTable[351], 865, stringTable[892] + 1))
                    ? (long) (json.getDouble(decodeString(stringTable[351], 865, stringTable[892] + 1)) * 1000.0)
                    : -1L;
            String versionKey = json.optString(decodeString(stringTable[564], 442, stringSeed | 0x2c), null);
            int selectedVersion = -1;
            // selectedVersion takes a build-info level only when versionKey matches one of two
            // decoded values. Otherwise it stays -1 until a fetched priority may replace it below.
            if (decodeString(stringTable[225], stringSeed | 0x8e, 64).equals(versionKey)) {
                selectedVersion = AdLogger.getBuildInfo().getLevel();
            } else if (decodeString(-stringTable[291], 234, stringSeed | 0x2e).equals(versionKey)) {
                selectedVersion = AdLogger.getBuildInfo().getSecondaryLevel();
            }
            SessionData sessionData = null;
            // There are three outcomes. A title with source text continues without fetching. A
            // title without source text returns an empty result. A missing title requires
            // fetchUrl, which triggers a fetch.
            if (!TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(sourceText)) {
                    AdLog.warn(decodeString(stringTable[285], 1514, stringTable[6]));
                    // SessionData(0) is the empty result this method returns on every failure
                    // path.
                    return new SessionData(0);
                }
            } else {
                if (TextUtils.isEmpty(fetchUrl)) {
                    StringBuilder builder = new StringBuilder();
                    byte prefix = stringTable[285];
                    builder.append(decodeString(prefix, prefix | 0x480, stringSeed));
                    String missingKey;
                    if (tracked) {
                        int start = stringTable[79] - 1;
                        int offset = start | 0x18;
                        missingKey = decodeString(start, offset, offset & 0x1e7);
                    } else {
                        missingKey = decodeString(stringTable[79] - 1, 478, stringTable[79] - 1);
                    }
                    builder.append(missingKey);
                    byte separator = stringTable[6];
                    builder.append(decodeString(separator, separator | 0xdc, stringTable[268]))
                            .append(decodeString(stringTable[79] - 1, 1293, stringTable[79]));
                    byte suffix = stringTable[6];
                    AdLog.warn(builder.append(decodeString(suffix, suffix | 0x3a7,
                            stringTable[79] - 1)).toString());
                    return new SessionData(0);
                }
                // This path dereferences callback.clientInfo, so it needs a non-null callback. The
                // fetched SessionData supplies the source text, title and duration, and its lists,
                // priority and timestamp are merged below.
                sessionData = zzgt.難經本義(callback, context, callback.clientInfo.tag, fetchUrl, null, null,
                        null, null, null);
                sourceText = sessionData.sourceText;
                title = sessionData.title;
                duration = sessionData.duration;
            }
            // Merge rule, repeated for all three lists: start from the fetched list and append the
            // JSON entries to that same list object. The result is null only when neither source
            // exists. Fetched [a] plus JSON [b, c] gives [a, b, c], and an empty JSON array with
            // no fetch gives an empty list, not null.
            JSONArray tagArray = json.optJSONArray(decodeString(stringTable[52], 572, 62));
            List<String> tags;
            if (sessionData == null) {
                tags = null;
            } else {
                tags = sessionData.tags;
            }
            if (tagArray != null) {
                if (tags == null) {
                    tags = new LinkedList<>();
                }
                for (int i = 0; i < tagArray.length(); i++) {
                    tags.add(tagArray.getString(i));
                }
            }
            JSONArray labelArray = json.optJSONArray(decodeString(stringTable[351], stringSeed | 0x320,
                    stringSeed | 0x28));
            List<String> labels;
            if (sessionData == null) {
                labels = null;
            } else {
                labels = sessionData.labels;
            }
            if (labelArray != null) {
                if (labels == null) {
                    labels = new LinkedList<>();
                }
                for (int i = 0; i < labelArray.length(); i++) {
                    labels.add(labelArray.getString(i));
                }
            }
            JSONArray referenceArray = json.optJSONArray(decodeString(-stringTable[260], 844,
                    stringTable[892] - 1));
            List<String> references;
            if (sessionData == null) {
                references = null;
            } else {
                references = sessionData.references;
            }
            if (referenceArray != null) {
                if (references == null) {
                    references = new LinkedList<>();
                }
                for (int i = 0; i < referenceArray.length(); i++) {
                    references.add(referenceArray.getString(i));
                }
            }
            // A fetched priority replaces selectedVersion unless it is -1. A fetched timestamp
            // wins only when it is positive, so 0 or a negative value keeps the value read from
            // the reply.
            if (sessionData != null) {
                if (sessionData.priority != -1) {
                    selectedVersion = sessionData.priority;
                }
                if (sessionData.timestamp > 0L) {
                    timestamp = sessionData.timestamp;
                }
            }
            // Without a fallback argument, org.json's optString returns an empty string for a
            // missing key, so detailText is never null.
            String detailText = json.optString(decodeString(stringTable[79] - 1, 1434, stringSeed | 0x2c));
            boolean hasOverride = json.optBoolean(decodeString(stringTable[79] - 1, 1048, -stringTable[959]),
                    false);
            // The override text is read only when the boolean is true. Otherwise it is null even
            // if the reply contains it.
            String overrideText = hasOverride
                    ? json.optString(decodeString(stringTable[79] - 1, 978, stringSeed | 0x28), null)
                    : null;
            int flagStart = -stringTable[260];
            boolean primaryFlag = json.optBoolean(decodeString(flagStart, flagStart | 0x12, stringSeed | 0x2e),
                    false);
            boolean secondaryFlag = json.optBoolean(decodeString(stringTable[52], stringSeed | 0x5ac,
                    stringTable[892]), false);
            // Unlike the neighbouring flags, this one defaults to true when absent.
            boolean defaultOnFlag = json.optBoolean(decodeString(stringTable[52], 1167, stringTable[892]), true);
            boolean extraFlag = json.optBoolean(decodeString(stringTable[225], 461, 64), false);
            // optInt and optLong fall back to 0 and -1 when the key is absent or its value cannot
            // be coerced.
            int optionCode = json.optInt(decodeString(stringTable[564], 1086, -stringTable[945]), 0);
            long primaryLimit = json.optLong(decodeString(-stringTable[1359], 492, stringTable[318]), -1L);
            long secondaryLimit = json.optLong(decodeString(-stringTable[260], 1387, 32), -1L);
            byte settingStart = stringTable[940];
            int settingOffset = stringSeed | 0x32e;
            String settingText = json.optString(decodeString(settingStart, settingOffset, settingOffset & 0xfc), "");
            byte markerStart = stringTable[552];
            // matchesMarker is true only when the reply carries the same key/value pair that
            // buildPayload writes when adSize.autoSize is set. A missing key compares as an empty
            // string.
            boolean matchesMarker = decodeString(markerStart, markerStart | 0x34, stringTable[79])
                    .equals(json.optString(decodeString(stringTable[1364], 708, stringTable[52]), ""));
            // Arguments must follow the SessionData constructor order exactly. Many neighbouring
            // parameters share a type, such as booleans, longs and strings, so swapping two would
            // still compile.
            return new SessionData(callback, sourceText, title, tags, labels, timestamp, primaryFlag,
                    secondaryLimit, references, primaryLimit, selectedVersion, sessionExtra, duration, sessionTag,
                    hasOverride, overrideText, detailText, secondaryFlag, tracked, callback.isTest, defaultOnFlag,
                    extraFlag, optionCode, settingText, matchesMarker);
        } catch (JSONException e) {
            // Any parse error ends the whole parse. The exception message is appended to a decoded
            // prefix before the empty result is returned.
            AdLog.warn(decodeString(stringTable[285], 712, stringTable[399]) + e.getMessage());
            return new SessionData(0);
        }
    }

    /**
     * Runs one blocking lookup for the given token and returns the first item, or null on timeout,
     * failure, empty results or a SecurityException.
     */
    private static ParcelableRecord2 fetchValue(Context context, String str) {
        AbstractDelegate abstractDelegate = null;
        ParcelableRecord2 result;
        try {
            result = null;
            try {
                // The delegate is built here so the finally block can resume it on every exit
                // path, including early returns.
                abstractDelegate = new AbstractDelegate.Builder(context).setScope(ApiRegistry.DEFAULT).build();
                // onStop runs before the request and onResume in finally, so the two calls bracket
                // the request whatever happens in between.
                abstractDelegate.onStop();
                ParcelModels.AccountOptions options = new ParcelModels.AccountOptions.Builder()
                        .setAutoSync(true).setToken(str).build();
                // await blocks the calling thread for up to one second. This is why addAppInfo
                // refuses to run on the main thread.
                ParcelModels.ParcelPayload parcelPayload = (ParcelModels.ParcelPayload) ApiRegistry.service
                        .execute(abstractDelegate, options).await(1L, TimeUnit.SECONDS);
                // A null payload or a delegate that reports failure is logged at info level and
                // yields null.
                if (parcelPayload == null || !parcelPayload.getDelegate().isSuccess()) {
                    AdLog.info(decodeString(stringTable[72], 242, stringTable[72]));
                    return null;
                }
                if (parcelPayload.items == null || parcelPayload.items.isEmpty()) {
                    AdLog.info(decodeString(stringTable[72], 997, stringTable[318]));
                    return null;
                }
                // Only the first item is used, and any further items are ignored.
                result = parcelPayload.items.get(0);
            } catch (SecurityException e) {
                AdLog.warn(decodeString(stringTable[72], 1444, stringTable[400]));
                // result is still null here, because the assignment to it is the last step of the
                // inner try.
                return result;
            }
        } finally {
            if (abstractDelegate != null) {
                abstractDelegate.onResume();
            }
        }
        return result;
    }

    /**
     * Fills one HashMap in a fixed order and converts it with the request factory. Fields are
     * added only when the helper's level or its callback version reaches each threshold. tags must
     * be non-null, and a JSONException makes the method return null, which callers must handle.
     */
    public static JSONObject buildPayload(Context context, AdRequestHelper callback, DeviceSnapshot snapshot,
            AuthMonitor.Info authInfo, Location location, VersionedName sdkInfo, String keyName, String cid,
            List<String> tags) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (tags.size() > 0) {
                // An empty tag list adds no key. Otherwise the tags are joined with a decoded
                // separator into one string.
                hashMap.put(decodeString(stringTable[1364] - 1, 1494, stringTable[1364] - 1),
                        TextUtils.join(decodeString(stringTable[50], stringTable[408], stringTable[940]), tags));
            }
            if (callback.requestId != null) {
                hashMap.put(decodeString(stringTable[79] - 1, 468, stringTable[79]), callback.requestId);
            }
            addMetadata(hashMap, callback.callback);
            hashMap.put(decodeString(stringTable[1364], stringSeed | 0x584, stringTable[79]), callback.adSize.label);
            // The values -1 for width and -2 for height are sentinels that add a fixed marker
            // value for the matching dimension.
            if (callback.adSize.widthSpec == -1) {
                hashMap.put(decodeString(stringTable[82], 602, stringTable[79] - 1),
                        decodeString(stringTable[1364], stringSeed | 0x620, stringTable[268]));
            }
            if (callback.adSize.heightSpec == -2) {
                hashMap.put(decodeString(stringTable[82], 534, stringTable[79] - 1),
                        decodeString(stringTable[79] - 1, 484, stringTable[268]));
            }
            if (callback.adSize.autoSize) {
                String key = decodeString(stringTable[1364], 708, stringTable[52]);
                byte b = stringTable[552];
                hashMap.put(key, decodeString(b, b | 0x34, stringTable[79]));
            }
            if (callback.adSize.children != null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Each child becomes width, a separator, then height, with a different separator
                // placed before every child except the first. A sentinel dimension is converted
                // from pixels by density: 1000 px at 3.0 gives 333 after truncation.
                for (AdSizeParcel child : callback.adSize.children) {
                    if (stringBuilder.length() != 0) {
                        stringBuilder.append(decodeString(stringTable[0] + 1, 103, stringTable[940]));
                    }
                    stringBuilder.append(child.widthSpec == -1
                            ? (int) (child.pixelWidth / snapshot.screenDensity) : child.widthSpec);
                    stringBuilder.append(decodeString(-stringTable[360], 103, stringTable[940]));
                    stringBuilder.append(child.heightSpec == -2
                            ? (int) (child.pixelHeight / snapshot.screenDensity) : child.heightSpec);
                }
                hashMap.put(decodeString(stringTable[82], 995, stringTable[1364]), stringBuilder);
            }
            // The tracking fields are sent only when trackingLevel is non-zero. trackingNotes must
            // be non-null here, because isEmpty is called on it.
            if (callback.trackingLevel != 0) {
                hashMap.put(decodeString(stringTable[736], 1317, 58), callback.trackingLevel);
                hashMap.put(decodeString(stringTable[736], stringSeed | 0x18a, -stringTable[959]),
                        callback.trackingId);
                hashMap.put(decodeString(stringTable[736], 197, stringTable[408]),
                        boolToInt(callback.trackingEnabled));
                if (!callback.trackingNotes.isEmpty()) {
                    hashMap.put(decodeString(stringTable[736], 664, stringSeed | 0x20), callback.trackingNotes);
                }
            }
            // These entries are always put, even when their value is null, since HashMap accepts
            // null values.
            hashMap.put(decodeString(stringTable[82], 650, 64), callback.sessionToken);
            hashMap.put(decodeString(stringTable[225], 487, stringTable[1364]),
                    callback.applicationInfo.packageName);
            if (callback.packageInfo != null) {
                hashMap.put(decodeString(stringTable[1], 884, stringTable[1364]), callback.packageInfo.versionCode);
            }
            hashMap.put(decodeString(-stringTable[260], 527, stringTable[1364]), cid);
            hashMap.put(decodeString(stringTable[82], 103, 65), callback.advertisingId);
            byte trackingStart = stringTable[82];
            hashMap.put(decodeString(trackingStart, trackingStart | 0x8c, 62), callback.limitAdTracking);
            byte clientStart = stringTable[90];
            hashMap.put(decodeString(clientStart, clientStart | 0x201, stringTable[1364]),
                    callback.clientInfo.tag);
            addDeviceInfo(hashMap, snapshot, authInfo);
            hashMap.put(decodeString(stringTable[1364], 232, stringTable[1364] - 1), sdkInfo.getVersion());
            byte makerStart = stringTable[225];
            int makerOffset = makerStart | 0x489;
            hashMap.put(decodeString(makerStart, makerOffset, makerOffset & 0x160), Build.MANUFACTURER);
            byte modelStart = stringTable[82];
            int modelOffset = stringSeed | 0x64;
            hashMap.put(decodeString(modelStart, modelOffset, modelOffset & 0x1c0), Build.MODEL);
            // Location is added only when the callback's version is at least 2 and it carries a
            // location.
            if (callback.callback.version >= 2 && callback.callback.location != null) {
                addLocation(hashMap, callback.callback.location);
            }
            if (callback.level >= 2) {
                hashMap.put(decodeString(stringTable[377], 588, stringSeed | 0x28), callback.appVersion);
            }
            if (callback.level >= 4 && callback.isTest) {
                hashMap.put(decodeString(stringTable[1364], 452, 62), callback.isTest);
            }
            Bundle bundle;
            // At level 4 and above, the caller's own extras Bundle is reused, so addAppInfo writes
            // into that object in place. Otherwise a fresh Bundle is used.
            if (callback.level >= 4 && callback.extraBundle != null) {
                bundle = callback.extraBundle;
            } else {
                bundle = new Bundle();
            }
            // Whether addAppInfo writes anything depends on its gates. The bundle is put into the
            // map either way, possibly empty.
            addAppInfo(context, callback, bundle);
            hashMap.put(decodeString(stringTable[52], 1366, 60), bundle);
            // The same three keys are written in both branches. Only the source of the screen
            // values changes, from the helper at level 5 and above to the device snapshot below
            // it.
            if (callback.level >= 5) {
                hashMap.put(decodeString(stringTable[251], 901, stringTable[268]), callback.screenDensity);
                hashMap.put(decodeString(stringTable[82], 1032, stringTable[1364]), callback.screenHeight);
                hashMap.put(decodeString(stringTable[82], 996, stringTable[1364]), callback.screenWidth);
            } else {
                hashMap.put(decodeString(stringTable[251], 901, stringTable[268]), snapshot.screenDensity);
                hashMap.put(decodeString(stringTable[82], 1032, stringTable[1364]), snapshot.screenHeight);
                hashMap.put(decodeString(stringTable[82], 996, stringTable[1364]), snapshot.screenWidth);
            }
            if (callback.level >= 6) {
                if (!TextUtils.isEmpty(callback.batteryInfo)) {
                    // If the battery JSON fails to parse, the error is logged and the key is
                    // omitted, but building continues instead of failing the request.
                    try {
                        hashMap.put(decodeString(stringTable[1], stringTable[1146], 58),
                                new JSONObject(callback.batteryInfo));
                    } catch (JSONException e) {
                        AdLog.verboseError(decodeString(stringTable[408], 322, stringTable[1146] - 1), e);
                    }
                }
                hashMap.put(decodeString(stringTable[52], stringTable[87], 58), callback.charging);
            }
            if (callback.level >= 7) {
                hashMap.put(decodeString(-stringTable[1359], stringSeed | 0x222, 62), callback.networkMetered);
            }
            if (callback.level >= 11 && callback.colorInfo != null) {
                hashMap.put(decodeString(stringTable[52], stringSeed | 0x1a0, 62), callback.colorInfo);
            }
            addOptionalString(hashMap, keyName);
            if (callback.level >= 12 && !TextUtils.isEmpty(callback.sdkBuild)) {
                int start = stringTable[79] - 1;
                hashMap.put(decodeString(start, start | 0x520, stringTable[79]), callback.sdkBuild);
            }
            // The map is serialised twice when verbose logging is on: once here, indented by two
            // spaces, and again for the return value.
            if (AdLog.isLoggable(2)) {
                String jsonText = AdLogger.getRequestFactory().mapToJson(hashMap).toString(2);
                int start = stringTable[399] - 1;
                AdLog.verbose(decodeString(start, start | 0x354, stringSeed | 0x26) + jsonText);
            }
            return AdLogger.getRequestFactory().mapToJson(hashMap);
        } catch (JSONException e) {
            // A JSONException from conversion is logged with its message and the method returns
            // null.
            AdLog.warn(decodeString(stringTable[408], 280, stringTable[1146] + 1) + e.getMessage());
            return null;
        }
    }

    /**
     * Three gates run in order, and each one logs and leaves the bundle untouched: a feature flag,
     * a consent check, and a check that the code is not on the main thread. Only after all three
     * pass does it look up account data for the app's package.
     */
    static void addAppInfo(Context context, AdRequestHelper callback, Bundle bundle) {
        if (!Defaults2.appDataEnabled.get().booleanValue()) {
            int start = stringTable[399] - 1;
            AdLog.info(decodeString(start, start | 0x51e, stringTable[408]));
            return;
        }
        if (!ConsentChecker.isAllowed()) {
            AdLog.info(decodeString(stringTable[400], 941, stringTable[892] - 1));
            return;
        }
        // fetchValue blocks for up to one second, so the lookup is skipped on the main thread.
        if (AdServices.getInstance().isMainThread()) {
            AdLog.info(decodeString(stringTable[285], stringSeed | 0x464, stringTable[462]));
            return;
        }
        // Both callback and its packageInfo are required, and a missing or empty package name
        // stops the lookup.
        if (callback != null && callback.packageInfo != null) {
            String packageName = callback.packageInfo.packageName;
            if (TextUtils.isEmpty(packageName)) {
                AdLog.warn(decodeString(stringTable[72], 540, stringTable[408]));
                return;
            }
            try {
                // fetchValue may return null, which addUriBundle accepts without writing anything.
                addUriBundle(fetchValue(context, packageName), packageName, bundle);
            } catch (RuntimeException e) {
                AdLog.info(decodeString(stringTable[72], 1257, stringTable[285]));
            }
            return;
        }
        // This line is reached only when callback or its packageInfo is null.
        AdLog.warn(decodeString(41, stringTable[52], stringSeed | 0x20));
    }

    /**
     * Converts a Location to integer-friendly units and nests them under one key. Accuracy is
     * multiplied by 1000 as a float. Time, which Location gives in milliseconds, becomes
     * microseconds. Latitude and longitude are multiplied by 1e7 and truncated toward zero, so
     * 37.4219983 becomes 374219983 and -122.084 becomes -1220840000.
     */
    private static void addLocation(HashMap<String, Object> hashMap, Location location) {
        HashMap hashMap2 = new HashMap();
        Float accuracy = location.getAccuracy() * 1000.0F;
        Long time = location.getTime() * 1000L;
        Long latitude = (long) (location.getLatitude() * 1E07);
        Long longitude = (long) (location.getLongitude() * 1E07);
        hashMap2.put(decodeString(-stringTable[1359], 1252, stringTable[79]), accuracy);
        hashMap2.put(decodeString(-stringTable[291], stringSeed | 0x102, stringTable[1364] - 1), latitude);
        hashMap2.put(decodeString(-stringTable[291], 114, stringTable[268]), longitude);
        hashMap2.put(decodeString(stringTable[292], stringTable[247], stringTable[268]), time);
        hashMap.put(decodeString(stringTable[251], 698, stringTable[268]), hashMap2);
    }

    /**
     * A null string adds nothing. Otherwise the string is wrapped in a one-entry nested map under
     * a fixed key.
     */
    private static void addOptionalString(HashMap<String, Object> hashMap, String str) {
        if (str != null) {
            Map hashMap2 = new HashMap();
            hashMap2.put(decodeString(stringTable[292], stringSeed | 0x20, stringTable[52]), str);
            hashMap.put(decodeString(stringTable[225], stringSeed | 0x12e, stringTable[1364] - 1), hashMap2);
        }
    }

    /**
     * Writes device fields at the top level, then a nested Bundle tree under one key. The outer
     * bundle holds the build fingerprint, a battery bundle and a network bundle, and the network
     * bundle holds an auth bundle only when authInfo is non-null.
     */
    private static void addDeviceInfo(HashMap<String, Object> hashMap, DeviceSnapshot snapshot,
            AuthMonitor.Info authInfo) {
        int base = stringTable[79] - 1;
        hashMap.put(decodeString(base, base | 0x100, stringTable[1364]), snapshot.audioMode);
        hashMap.put(decodeString(stringTable[52], 933, stringTable[1364] - 1), boolToInt(snapshot.hasMapApp));
        hashMap.put(decodeString(stringTable[52], 926, stringTable[1364] - 1),
                boolToInt(snapshot.hasSecondIntentHandler));
        // An empty or null operator is left out, while the country code below is always put.
        if (!TextUtils.isEmpty(snapshot.networkOperator)) {
            hashMap.put(decodeString(stringTable[52], 427, stringTable[79] - 1), snapshot.networkOperator);
        }
        hashMap.put(decodeString(stringTable[940], stringTable[408], stringTable[1364]), snapshot.countryCode);
        // This field and moduleStatus are written as 1 only when true and are absent otherwise,
        // unlike the boolToInt fields, which always send 0 or 1.
        if (snapshot.checkPassed) {
            byte start = stringTable[82];
            int offset = stringSeed | 0x2a;
            hashMap.put(decodeString(start, offset, offset + 4), 1);
        }
        if (snapshot.moduleStatus) {
            hashMap.put(decodeString(stringTable[351], 611, stringSeed | 0x2a), 1);
        }
        hashMap.put(decodeString(-stringTable[260], 520, stringTable[1364]), boolToInt(snapshot.musicActive));
        hashMap.put(decodeString(stringTable[82], 1025, stringTable[1364]), boolToInt(snapshot.speakerphoneOn));
        hashMap.put(decodeString(stringTable[552], stringSeed | 0x286, stringTable[1364]), snapshot.languageCode);
        if (!TextUtils.isEmpty(snapshot.storeAppInfo)) {
            hashMap.put(decodeString(-stringTable[260], 528, stringTable[1364]), snapshot.storeAppInfo);
        }
        hashMap.put(decodeString(-stringTable[260], 1084, stringTable[1364] - 1), snapshot.musicVolume);
        // -2 marks an unknown active network type, and such a value is not sent.
        if (snapshot.activeNetworkType != -2) {
            hashMap.put(decodeString(stringTable[52], 904, stringTable[1364] - 1), snapshot.activeNetworkType);
        }
        hashMap.put(decodeString(stringTable[940], 842, stringTable[1364] - 1), snapshot.networkType);
        hashMap.put(decodeString(stringTable[225], 1125, stringTable[1364]), snapshot.phoneType);
        hashMap.put(decodeString(-stringTable[1359], 1035, stringTable[1364]), snapshot.ringerMode);
        hashMap.put(decodeString(-stringTable[1359], 696, stringTable[1364] - 1), snapshot.ringVolume);
        Bundle bundle = new Bundle();
        bundle.putString(decodeString(stringTable[79], 488, stringTable[52]), snapshot.buildFingerprint);
        Bundle bundle2 = new Bundle();
        byte chargeStart = stringTable[351];
        bundle2.putBoolean(decodeString(chargeStart, chargeStart | 0x422, stringSeed | 0x2c), snapshot.charging);
        bundle2.putDouble(decodeString(stringTable[79], 628, stringSeed | 0x2a), snapshot.batteryLevel);
        // The battery bundle is attached under its own key inside the outer bundle.
        bundle.putBundle(decodeString(stringTable[79], -stringTable[945], stringTable[79] - 1), bundle2);
        Bundle bundle3 = new Bundle();
        bundle3.putInt(decodeString(stringTable[79] - 1, 1298, stringTable[892] + 1), snapshot.detailedNetworkState);
        bundle3.putBoolean(decodeString(stringTable[79] - 1, 1063, stringTable[892] - 1), snapshot.networkMetered);
        // Without authInfo, the network bundle carries only its state and metered fields.
        if (authInfo != null) {
            Bundle bundle4 = new Bundle();
            bundle4.putInt(decodeString(stringTable[225], 794, stringTable[408]), authInfo.status);
            bundle4.putLong(decodeString(stringTable[225], stringSeed | 0x62e, stringTable[318]),
                    authInfo.lastUpdated);
            bundle4.putLong(decodeString(stringTable[225], 768, stringTable[462]), authInfo.expiry);
            byte authStart = stringTable[225];
            byte authOffset = stringTable[131];
            bundle3.putBundle(decodeString(authStart, authOffset, authOffset & 0x3d), bundle4);
        }
        bundle.putBundle(decodeString(stringTable[736], stringSeed | 0x280, stringTable[79] - 1), bundle3);
        byte deviceStart = stringTable[268];
        // The whole nested tree goes into the map as a single Bundle value.
        hashMap.put(decodeString(deviceStart, deviceStart | 0x422, stringTable[79]), bundle);
    }

    /**
     * Copies optional request metadata, where -1 (timestamp, flags, priority) and null mark absent
     * values. Fields from later versions are added only when callback.version reaches 2, 3, 5 or
     * 6.
     */
    private static void addMetadata(HashMap<String, Object> hashMap, ParcelData2 callback) {
        String module = ModuleProbe.getModuleMask();
        if (module != null) {
            hashMap.put(decodeString(stringTable[79] - 1, stringSeed | 0x188, stringTable[1364] - 1), module);
        }
        if (callback.timestamp != -1L) {
            byte start = stringTable[52];
            int offset = start | 0x388;
            // A timestamp other than -1 is rendered through the shared US-locale formatter, not
            // sent as a number.
            hashMap.put(decodeString(start, offset, offset & 0x70), dateFormat.format(new Date(callback.timestamp)));
        }
        if (callback.extras != null) {
            hashMap.put(decodeString(stringTable[1364] - 1, stringSeed | 0x1c8, stringTable[79]), callback.extras);
        }
        if (callback.flags != -1) {
            byte start = stringTable[52];
            hashMap.put(decodeString(start, start << 1, stringSeed | 0x2c), callback.flags);
        }
        if (callback.tags != null) {
            int start = -stringTable[250];
            hashMap.put(decodeString(start, start | 0x224, stringTable[1364]), callback.tags);
        }
        if (callback.priority != -1) {
            hashMap.put(decodeString(stringTable[292], 166, -stringTable[1165]), callback.priority);
        }
        // When enabled is set, a constant decoded value is sent, not the boolean itself.
        if (callback.enabled) {
            int start = stringTable[79] - 1;
            hashMap.put(decodeString(start, start | 0x590, stringTable[79]),
                    decodeString(stringTable[564], 426, stringTable[1364]));
        }
        if (callback.version >= 2) {
            if (callback.active) {
                hashMap.put(decodeString(stringTable[268], stringSeed | 0x526, stringSeed | 0x2e), 1);
            }
            if (!TextUtils.isEmpty(callback.label)) {
                hashMap.put(decodeString(stringTable[225], stringSeed | 0x104, stringTable[268]), callback.label);
            }
            // Colour and style settings are expanded into separate keys by addColorFields, and
            // only for version 2 and above.
            if (callback.mode != null) {
                addColorFields(hashMap, callback.mode);
            }
        }
        if (callback.version >= 3 && callback.title != null) {
            hashMap.put(decodeString(stringTable[251], 1033, stringTable[1364] - 1), callback.title);
        }
        if (callback.version >= 5) {
            if (callback.options != null) {
                hashMap.put(decodeString(stringTable[52], 906, -stringTable[959]), callback.options);
            }
            if (callback.names != null) {
                hashMap.put(decodeString(stringTable[52], 1496, -stringTable[945]), callback.names);
            }
            if (callback.content != null) {
                hashMap.put(decodeString(-stringTable[1359], 1036, stringSeed | 0x2a), callback.content);
            }
        }
        if (callback.version >= 6 && callback.token != null) {
            hashMap.put(decodeString(-stringTable[1359], 640, stringSeed | 0x2c), callback.token);
        }
    }

    /**
     * Colour fields are sent only when their alpha byte is non-zero, so fully transparent values
     * are treated as unset. 0x00FFFFFF is skipped, while 0xFFFFFFFF is sent as the formatted
     * 0xFFFFFF.
     */
    private static void addColorFields(HashMap<String, Object> hashMap, SettingsData settings) {
        if (Color.alpha(settings.code) != 0) {
            hashMap.put(decodeString(stringTable[79] - 1, 1382, stringTable[79]), formatHex(settings.code));
        }
        if (Color.alpha(settings.level) != 0) {
            hashMap.put(decodeString(stringTable[79], stringTable[66], stringTable[79] - 1),
                    formatHex(settings.level));
        }
        // This pair is sent only together: if either colour is transparent, neither key is
        // written.
        if (Color.alpha(settings.index) != 0 && Color.alpha(settings.count) != 0) {
            hashMap.put(decodeString(stringTable[940], 962, 62), formatHex(settings.index));
            hashMap.put(decodeString(stringTable[940], 1104, 60), formatHex(settings.count));
        }
        if (Color.alpha(settings.limit) != 0) {
            hashMap.put(decodeString(stringTable[79], 129, stringTable[79]), formatHex(settings.limit));
        }
        // offset is always sent as a decimal string, whatever its value, and so is ratio below.
        hashMap.put(decodeString(stringTable[79], stringSeed | 0x200, stringTable[79]),
                Integer.toString(settings.offset));
        String key;
        // Only the values 0 to 3 map to a decoded value. Any other value leaves the key out.
        switch (settings.total) {
            case 0:
                key = decodeString(stringTable[736], 608, stringTable[268]);
                break;
            case 1:
                key = decodeString(stringTable[268], 928, stringTable[79]);
                break;
            case 2: {
                byte start = stringTable[268];
                key = decodeString(start, start | 0x2a9, stringTable[79]);
                break;
            }
            case 3:
                key = decodeString(stringTable[82], 1248, stringTable[52]);
                break;
            default:
                key = null;
                break;
        }
        if (key != null) {
            hashMap.put(decodeString(stringTable[79], 624, stringTable[52]), key);
        }
        String kindKey;
        // The same mapping applies here for the values 0 to 2, and other values omit the key.
        switch (settings.kind) {
            case 0:
                kindKey = decodeString(-stringTable[291], stringSeed | 0x8a, stringTable[52]);
                break;
            case 1:
                kindKey = decodeString(-stringTable[260], stringSeed | 0x388, stringTable[79]);
                break;
            case 2:
                kindKey = decodeString(stringTable[268], 992, stringTable[268]);
                break;
            default:
                kindKey = null;
                break;
        }
        if (kindKey != null) {
            hashMap.put(decodeString(stringTable[52], 754, stringSeed | 0x28), kindKey);
        }
        if (settings.label != null) {
            byte start = stringTable[52];
            int offset = start | 0x618;
            hashMap.put(decodeString(start, offset, offset & 0x1e5), settings.label);
        }
        if (Color.alpha(settings.extra) != 0) {
            hashMap.put(decodeString(stringTable[268], 1330, stringTable[79]), formatHex(settings.extra));
        }
        if (settings.title != null) {
            hashMap.put(decodeString(stringTable[1364], 1426, stringTable[268]), settings.title);
        }
        if (Color.alpha(settings.weight) != 0) {
            byte start = stringTable[552];
            hashMap.put(decodeString(start, start | 0x25, stringTable[79]), formatHex(settings.weight));
        }
        hashMap.put(decodeString(stringTable[552], 146, 62), Integer.toString(settings.ratio));
        if (settings.note != null) {
            byte start = stringTable[377];
            hashMap.put(decodeString(start, start | 0xe, stringTable[940]), settings.note);
        }
    }

    /**
     * Copies a display name and a resolved URL from loaded account data into the bundle. A null
     * record or config writes nothing, and each value is skipped when it is empty.
     */
    static void addUriBundle(ParcelableRecord2 loadedAuthData, String applicationPackageName, Bundle bundle) {
        if (loadedAuthData != null && loadedAuthData.getConfig() != null) {
            AccountInfo2 info = loadedAuthData.getConfig();
            String displayName = info.getDisplayName();
            if (!TextUtils.isEmpty(displayName)) {
                bundle.putString(decodeString(stringTable[346], 1026, stringTable[79] - 1), displayName);
            }
            try {
                // The try covers the scope lookup, URI parsing and resolution. An
                // IllegalArgumentException is logged and drops only the URL entry, and other
                // runtime exceptions reach addAppInfo's handler.
                ScopeEntry entry = info.findScope(decodeString(stringTable[351], 686, stringSeed | 0x2c));
                if (entry != null && !TextUtils.isEmpty(entry.url)) {
                    // The stored URL is resolved against the application package name before being
                    // written as a string.
                    UrlResolver resolve = UrlResolver.resolve(applicationPackageName, Uri.parse(entry.url));
                    int start = stringTable[79] - 1;
                    int offset = start | 0x204;
                    bundle.putString(decodeString(start, offset, offset & 0x1f3), resolve.toString());
                }
            } catch (IllegalArgumentException e) {
                AdLog.warn(decodeString(stringTable[72], 363, stringTable[612]));
            }
        }
    }
}
