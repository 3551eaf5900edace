/*
 * Copies a route's tag map into a JSON object, adds one more entry holding the value from the
 * shared DataStore2, and sends the object through that store's channel under a name built from the
 * class's byte table. A JSONException raised while building or sending is logged and not rethrown,
 * so the caller never sees it.
 */
package app.core;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JsonPayloadBuilder implements ResponseHandler3
{
    /**
     * Delta table read by decodeString. Each entry after the starting index is added to a running
     * byte value, so changing one entry changes every later byte of each string read across it.
     */
    private static final byte[] encodedBytes = new byte[]{
            66, -87, -1, -48, -14, 9, -10, -23, 24, 14, 0, -18, 6, -2, -17, 27, -33, 19,
            19, -11, 13, -17, -27, 41, 25, -13, 1, 10, -7, -69, 84, -5, -79, 68, 5, 10,
            -3, -15, 19, -17, 5, -72, 83, -14, 9, -10, -23, 24, 14, 0, -18, 6, -2, -17,
            27, -33, 19, 19, -11, 13, -17, -27, 41, -83, 69, 17, -17, 9, 6, -5
    };
    private static int mask = 0xBC;
    final DataStore2 config;

    JsonPayloadBuilder(DataStore2 config)
    {
        this.config = config;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> tags)
    {
        int m;
        JSONObject payload = new JSONObject();
        try
        {
            for (String key : tags.keySet())
            {
                payload.put(key, tags.get(key));
            }
            // This entry is put after the tags are copied, so it overwrites a tag that has the
            // same key.
            payload.put(decodeString(encodedBytes[10], encodedBytes[20], -encodedBytes[13]).intern(), config.value);
            config.channel.dispatch(decodeString(encodedBytes[17], encodedBytes[10], -encodedBytes[36]).intern(), payload);
        }
        catch (JSONException e)
        {
            m = mask & 0x6F;
            AdLog.error(decodeString(m, m & 0x17, encodedBytes[10]).intern(), e);
        }
    }

    // Decodes an obfuscated string from the embedded byte table.
    private static String decodeString(int size, int offset, int start)
    {
        byte[] data = encodedBytes;
        // The output has size + 2 bytes. The first byte is start * 10 + 85, and each later byte
        // adds the next table entry, read from offset * 5 + 4 onward.
        int index = offset * 5 + 4;
        int length = size + 2;
        int current = start * 10 + 85;
        int pos = 0;
        byte[] out = new byte[length];
        if (data == null)
        {
            current += index;
            ++index;
        }
        while (true)
        {
            out[pos++] = ((byte)current);
            if (pos == length)
            {
                break;
            }
            byte delta = data[index];
            index++;
            current += delta;
        }
        return new String(out, 0);
    }
}
