/*
 * Answers, for a list of URI entries taken from a request map, whether an activity on the device
 * can handle each one, and posts the answers back to the session. Keys, separators, the default
 * action and log text all come from the decode table rather than literals.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

final class UrlIntentResolver implements ResponseHandler3
{
    private static final byte[] ENCODED = { 55, 29, 116, 114, 0, -3, 10, 0, -3, 42, -80, 80, -1, 13, 3, -7, 8, -4, -68, 76, 8, -75, 70, 1, 16, -28, 36, -8, 12, -22, 0, -3, 42, -80, 42, 9, 9, -9, -22, 4, -8, 12, -10, 4, 13, -4, -13, 0, -3, 42, 16, -7, 17, 0, -3, -2, -51, 62, 8, 9, -12, 12, 9, -67, 54, 5, 20, -8, 9, 2, -61, 43, -10, -1, 21 };
    private static int seed = 192;
    
    // Rebuilds a string from the delta-encoded table
    private static String decode(final int offset, final int lengthBase, final int start) {
        final byte[] table = UrlIntentResolver.ENCODED;
        // The first character is start + 44, and each later one adds the next table byte minus 3,
        // reading from index 50 - offset, for 33 - lengthBase characters.
        int index = 50 - offset;
        int position = 0;
        int value = start + 44;
        final int length = 33 - lengthBase;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = value + index++ - 3;
        }
        while (true) {
            array[position] = (byte)value;
            if (position == last) {
                return new String(array, 0).intern();
            }
            ++position;
            value = value + table[index] - 3;
            ++index;
        }
    }
    
    @Override
    public void handleRoute(final AdSession request3, final Map<String, String> map) {
        String s = map.get(decode(46, UrlIntentResolver.ENCODED[1], 73));
        // A missing or empty entry list is logged and nothing is posted back.
        if (TextUtils.isEmpty(s)) {
            AdLog.error(decode(UrlIntentResolver.ENCODED[71], UrlIntentResolver.ENCODED[4], UrlIntentResolver.ENCODED[4] | 0x29));
            return;
        }
        final String[] split = s.split(decode(46, 32, UrlIntentResolver.ENCODED[4]));
        s = decode(46, 32, UrlIntentResolver.ENCODED[24] - 1);
        final HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
        final PackageManager packageManager = request3.getHostContext().getPackageManager();
        for (final String s2 : split) {
            // Limit 2 splits only at the first separator, so later separators stay inside the
            // action part; an entry without a separator falls back to the decoded default action.
            final String[] split2 = s2.split(s, 2);
            final String trim = split2[0].trim();
            String trim2;
            if (split2.length > 1) {
                trim2 = split2[1].trim();
            }
            else {
                trim2 = decode(UrlIntentResolver.ENCODED[4], -UrlIntentResolver.ENCODED[15], UrlIntentResolver.ENCODED[64] - 1);
            }
            // Results are keyed by the untrimmed entry, so identical entries collapse into one
            // key; true means resolveActivity found an activity matching with MATCH_DEFAULT_ONLY.
            final Uri parse = Uri.parse(trim);
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY
            hashMap.put(s2, packageManager.resolveActivity(new Intent(trim2, parse), 65536) != null);
        }
        s = decode(UrlIntentResolver.ENCODED[28] - 1, UrlIntentResolver.ENCODED[74], -UrlIntentResolver.ENCODED[63]);
        request3.postParams(s, hashMap);
    }
}
