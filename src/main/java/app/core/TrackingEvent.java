/*
 * Holds one immutable tracking hit: a timestamp, a sampled flag, a hit id, a version, a list of
 * Record3 extras and a property map built from a raw payload. The constructor cleans every key and
 * value, cuts over-long ones and reports each cut to the BaseTask, then adds a name taken from a
 * matching extra when the map lacks it. Readers get the frozen map and lookups that reject names
 * with the reserved prefix. copyWith rebuilds an event with new properties but the same metadata.
 * Keys and labels come from decodeString over the class's byte table.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingEvent
{
    private static final byte[] encodedData;
    private static int salt = 0x2D;
    private final long timestamp;
    private final boolean sampled;
    private final long hitId;
    private final int version;
    private final List<Record3> extras;
    private final String eventName;
    private final Map<String, String> properties;

    static
    {
        encodedData = new byte[]{
                36, -91, -59, 86, -20, -6, -2, -1, 85, -79, 16, -16, 18, -11, 78, -77, 14, -11, 9, 70, -81, 14, -11, -3,
                13, -8, 14, 2, 13, 46, 7, -1, 3, -2, 13, 46, 7, -1, 3, -1, -32, -10, 85, -79, 16, -16, 18, -11, 78, -77,
                14, -11, 9, 70, -72, -9, 84, -83, 6, 1, 80, -75, -2, 2, 8, 72, -64, -12, 11, 69, -86, 15, -2, 1, 77, -65,
                -2, 70, -83, 3, 10, -3, 1, 9, 2, -2, -4, 6, -14, 1, 12, -8, 11, 15, -14, -12, 0, 11, -5, 2, 13, -64,
                -14, 1, 28, 13, 6, 8, 13, -67, 3, 26, -26, 40, -11, 56, 13, -13, -19, -22, -32, -10, 85, -79, 16, -16,
                18, -11, 78, -85, 22, -10, -8, 17, 70, -72, -9, 84, -83, 6, 1, 80, -75, -2, 2, 8, 72, -64, -12, 11, 69,
                -86, 15, -2, 1, 77, -65, -2, 70, -83, 3, 10, -3, 1, 9, 2
        };
    }

    /**
     * Hit id and version default to 0, and extras to an empty list.
     */
    public TrackingEvent(BaseTask analytics, Map<String, String> properties, long timestamp, boolean isSampled)
    {
        this(analytics, properties, timestamp, isSampled, 0, 0, null);
    }

    public TrackingEvent(BaseTask analytics, Map<String, String> properties, long timestamp, boolean isSampled, long hitId, int version)
    {
        this(analytics, properties, timestamp, isSampled, hitId, version, null);
    }

    /**
     * Task and payload must be non-null; extras may be null.
     */
    public TrackingEvent(BaseTask task, Map<String, String> payload, long timestamp, boolean isSampled, long hitId, int version, List<Record3> extras)
    {
        String extraKey;
        Preconditions.checkNotNull(task);
        Preconditions.checkNotNull(payload);
        this.timestamp = timestamp;
        sampled = isSampled;
        this.hitId = hitId;
        this.version = version;
        // A null list becomes the shared empty list, so getExtras does not return null.
        // findExtraValue gets the raw argument and handles null itself.
        this.extras = (extras != null ? extras : Collections.EMPTY_LIST);
        eventName = findExtraValue(extras);
        Map<String, String> safePayload = new HashMap<>();
        // Entries with the reserved prefix go in first, the rest afterwards.
        for (Map.Entry<String, String> entry : payload.entrySet())
        {
            // Both passes write into one map, and prefixed keys lose their first character. So a
            // plain key equal to a stripped prefixed key is written second and wins.
            if (!hasReservedPrefix(entry.getKey()))
            {
                continue;
            }
            String key = sanitizeKey(task, entry.getKey());
            // Keys that are null, or empty after stripping, are dropped together with their value.
            if (key == null)
            {
                continue;
            }
            String value = sanitizeValue(task, entry.getValue());
            String name = key;
            safePayload.put(name, value);
        }
        for (Map.Entry<String, String> entry : payload.entrySet())
        {
            if (hasReservedPrefix(entry.getKey()))
            {
                continue;
            }
            String key = sanitizeKey(task, entry.getKey());
            if (key == null)
            {
                continue;
            }
            String value = sanitizeValue(task, entry.getValue());
            String name = key;
            safePayload.put(name, value);
        }
        // A name taken from an extra is added under a fixed key only if the payload did not
        // already set that key. For two particular names, a further key is then removed.
        if (!TextUtils.isEmpty(eventName))
        {
            extraKey = decodeString(encodedData[59], encodedData[16], encodedData[59]);
            CommonUtils.putIfMissing(safePayload, extraKey, eventName);
            if (eventName.equals(decodeString(encodedData[3], encodedData[96], encodedData[58]))
                    || eventName.equals(decodeString(92, encodedData[96], encodedData[58])))
            {
                extraKey = decodeString(encodedData[0] - 1, encodedData[90], encodedData[32]);
                safePayload.remove(extraKey);
            }
        }
        // Wrapped as unmodifiable, so callers of getProperties cannot change the event after
        // construction.
        properties = Collections.unmodifiableMap(safePayload);
    }

    /**
     * Null becomes an empty string and anything else becomes its toString. Text beyond 8192
     * characters is cut, and the task gets the original length: a 9000-character value is reported
     * with 9000 and stored as its first 8192 characters.
     */
    private static String sanitizeValue(BaseTask task, Object value)
    {
        String text;
        if (value == null)
        {
            text = "";
        }
        else
        {
            text = value.toString();
        }
        int length = text.length();
        if (length > 8192)
        {
            text = text.substring(0, 8192);
            byte offset = encodedData[96];
            String label = decodeString(offset, offset | 0x25, encodedData[29]);
            task.report(label, length, text);
        }
        return text;
    }

    // Decodes an obfuscated string from the embedded byte table.
    private static String decodeString(int offset, int start, int size)
    {
        // Builds size + 1 bytes. The first byte is 109 - start, and each next byte adds 1 minus
        // the entry, read from 120 - offset onward because the index is bumped before each read.
        // The result is interned, so equal outputs share one String instance.
        int current = 109 - start;
        int index = 119 - offset;
        int pos = 0;
        int length = size + 1;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        if (data == null)
        {
            current = length + -current + 1;
        }
        while (true)
        {
            out[pos] = ((byte)current);
            pos++;
            index++;
            if (pos == length)
            {
                break;
            }
            current = current + -data[index] + 1;
        }
        return new String(out, 0).intern();
    }

    /**
     * Rejects names starting with the reserved prefix through checkArgument. It then returns the
     * stored value, or defaultVal when the key is absent.
     */
    private String lookupProperty(String name, String defaultVal)
    {
        Preconditions.checkNotNull(name);
        boolean condition = !name.startsWith(decodeString(116, encodedData[65] - 1, encodedData[96]));
        byte start = encodedData[111];
        Preconditions.checkArgument(condition, decodeString(116, start, start + -2));
        String val = properties.get(name);
        return val != null ? val : defaultVal;
    }

    /**
     * Returns the note of the first extra whose label matches a fixed label. An empty or missing
     * note, like a null list, gives null.
     */
    private static String findExtraValue(List<Record3> extras)
    {
        String val = null;
        String targetLabel;
        if (extras == null)
            return val;
        for (Record3 extra : extras)
        {
            targetLabel = decodeString(-encodedData[40], encodedData[90], encodedData[90]);
            if (!targetLabel.equals(extra.getLabel()))
                continue;
            val = extra.getNote();
            break;
        }
        return !TextUtils.isEmpty(val) ? val : null;
    }

    /**
     * Keys starting with the reserved prefix lose their first character. Keys over 256 characters
     * are cut to 256 and the original length is reported, so a 300-character key is reported as
     * 300. An empty result becomes null so the caller skips the entry.
     */
    private static String sanitizeKey(BaseTask task, Object rawKey)
    {
        if (rawKey == null)
        {
            return null;
        }
        String key = rawKey.toString();
        String prefix = decodeString(116, encodedData[65] - 1, encodedData[96]);
        if (key.startsWith(prefix))
        {
            key = key.substring(1);
        }
        int length = key.length();
        if (length > 256)
        {
            key = key.substring(0, 256);
            String label = decodeString(encodedData[60], salt & 0xF7, salt);
            task.report(label, length, key);
        }
        if (TextUtils.isEmpty(key))
        {
            key = null;
        }
        return key;
    }

    /**
     * Only the properties are new; timestamp, sampling, hit id, version and extras are taken from
     * the given event.
     */
    public static TrackingEvent copyWith(BaseTask analytics, TrackingEvent event, Map<String, String> properties)
    {
        return new TrackingEvent(analytics, properties, event.getTimestamp(), event.isSampled(), event.getHitId(), event.getVersion(), event.getExtras());
    }

    private static boolean hasReservedPrefix(Object key)
    {
        if (key == null)
        {
            return false;
        }
        else
        {
            String prefix = decodeString(116, encodedData[65] - 1, encodedData[96]);
            String keyName = key.toString();
            return keyName.startsWith(prefix);
        }
    }

    @Override
    public String toString()
    {
        // The timestamp is written first, then the optional fields, then the properties in sorted
        // key order, so an event's text does not depend on map iteration order.
        StringBuffer buffer = new StringBuffer();
        String label = decodeString(encodedData[58], -encodedData[98], encodedData[27]);
        String tsStr = label + timestamp;
        buffer.append(tsStr);
        // A zero hit id or version is left out of the text.
        if (hitId != 0)
        {
            label = decodeString(encodedData[90], -encodedData[75], encodedData[58]);
            tsStr = label + hitId;
            buffer.append(tsStr);
        }
        if (version != 0)
        {
            label = decodeString(-encodedData[4], -encodedData[75], encodedData[64]);
            String verStr = label + version;
            buffer.append(verStr);
        }
        List<String> tuples = new ArrayList<>(properties.keySet());
        Collections.sort(tuples);
        for (String t : tuples)
        {
            label = decodeString(-encodedData[86], -encodedData[75], encodedData[59]);
            buffer.append(label);
            buffer.append(t);
            label = decodeString(92, salt + 3, encodedData[96]);
            buffer.append(label);
            buffer.append(properties.get(t));
        }
        return buffer.toString();
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getCategory()
    {
        // Gives an empty string when the key is not set.
        String key = decodeString(encodedData[32], encodedData[16], encodedData[59]);
        return lookupProperty(key, "");
    }

    public boolean isSampled()
    {
        return sampled;
    }

    public Map<String, String> getProperties()
    {
        return properties;
    }

    public List<Record3> getExtras()
    {
        return extras;
    }

    public long getDelayMillis()
    {
        // Looks up a fixed key, falls back to a decoded default when the key is absent, and parses
        // the result with CommonUtils.parseLongOrZero.
        String key = decodeString(encodedData[27], encodedData[16], encodedData[59]);
        String fallback = decodeString(116, salt | 0x10, encodedData[96]);
        String v = lookupProperty(key, fallback);
        return CommonUtils.parseLongOrZero(v);
    }

    public int getVersion()
    {
        return version;
    }

    public long getHitId()
    {
        return hitId;
    }
}
