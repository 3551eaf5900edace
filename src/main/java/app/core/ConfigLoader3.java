/*
 * Runnable that captures an owner, a name, a source and a level. When run, it builds a fresh
 * four-entry HashMap whose keys, and one value, are decoded from keyBytes. It then stores that map
 * in the owner's cache under another decoded key. The remaining values are the captured fields.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

class ConfigLoader3 implements Runnable {
    private static final byte[] keyBytes = {78, 116, -37, -77, -11, 23, -3, 0, 4, 19, 8, 8, 4, 1, 9, 40, -38, 8, 3, 10, 13, -9, 21, 11, 1, 25, -5, 48, -49, 11, 21, -8, 7, 21, 7, 36, -28, 19, 8, 8, 4, 1, 9, 38, -43, 23, -3, 0, 8, 4, 1, 9, 7, 23, -25, 21};

    private static int salt = 180;
    final ConfigManager owner;
    final String name;
    final String source;
    final int level;

    ConfigLoader3(ConfigManager obj, String str, String str2, int i) {
        owner = obj;
        name = str;
        source = str2;
        level = i;
    }

    /**
     * Produces 16-shift bytes, so shift 0 gives 16 characters. The first byte is saltPos+99, and
     * each later byte subtracts keyBytes[keyIndex] and adds 6, starting from index start+5. The
     * result is interned, so equal keys share one instance.
     */
    private static String decode(int start, int saltPos, int shift) {
        int limit = 16 - shift;
        int pos = 0;
        int keyIndex = start + 4;
        int mask = saltPos + 99;
        byte[] keys = keyBytes;
        int code = mask;
        byte[] result = new byte[limit];
        int last = limit - 1;
        if (keys == null) {
            code = keyIndex + -last + 6;
        }
        while (true) {
            result[pos] = (byte) code;
            int current = pos;
            keyIndex++;
            pos++;
            if (current == last) {
                return new String(result, 0).intern();
            }
            code = code + -keys[keyIndex] + 6;
        }
    }

    public void run() {
        Map map = new HashMap();
        map.put(decode(-keyBytes[13], -keyBytes[13] + 3, keyBytes[23]), decode(keyBytes[18], keyBytes[20], keyBytes[7]));
        map.put(decode(27, 16, keyBytes[20]), name);
        map.put(decode(-keyBytes[44], keyBytes[7], keyBytes[32]), source);
        // The level is stored as decimal text, so level 3 becomes "3".
        map.put(decode(keyBytes[9] - 1, keyBytes[9] - 1 - 1, keyBytes[32] - 1), Integer.toString(level));
        owner.cache.put(decode(29, 12, keyBytes[13]), map);
    }
}
