/*
 * Builds a map of named report values from a LicenseSnapshot, app and device info, and a stored
 * settings title. The map backs the inherited UrlParamsSanitizer: a key is allowed only if it is
 * in the map, and its value is the mapped string. encodeSettings builds the map and runs
 * sanitizeQuery on a query. Keys and some values are decoded from one byte table, and day counts
 * use a zero-offset time zone.
 */
package app.core;

import com.evvania.kmsshared.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class SettingsMap extends UrlParamsSanitizer {
    private static final byte[] decodeTable = {78, 10, -62, -118, 21, 28, 24, 3, -5, 19, 7, -2, 20, -42, 33, -32, 22, 41, -6, 4,
            17, 3, 23, -19, 25, -5, 12, 5, -42, 22, 35, 0, 8, 15, 11, -8, -12, 39, -13, 25, 7, 4, -36, 33, -32, 22,
            35, 0, 8, 15, 11, -8, -27, 35, 30, 0, -44, 43, 20, -9, 19, -39, 57, -2, -1, 15, -11, 25, -5, 12, 5, -42,
            26, 38, -7, 22, -36, 33, -32, 11, 53, 6, 2, 3, 0, 4, 25, -5, 12, 5, -20, 43, -3, -5, -33, 22, 35, 0, 8, 15,
            11, -8, -11, 23, 19, 1, -41, 11, 53, 6, 2, 3, 0, 4, 25, -5, 12, 5, -18, 21, 19, 7, -4, 12, 5, -42, 22, 35,
            0, 8, 15, 11, -8, -11, 43, -3, -5, -33, 22, 35, 0, 8, 15, 11, -8, -27, 35, 30, 0, -26, 28, 11, -5, 8, -30,
            40, 23, -5, 19, -15, 25, -5, 12, 5, -42, 21, 32, 26, -32, 24, 19, -3, -2, 17, -24, 45, -2, -5, 9, 19, -46,
            12, 13, 4, 16, -57, 51, 19, -4, 20, 3, 0, 1, 22, 35, 0, 8, 15, 11, -8, -22, 33, -32, 22, 35, 0, 8, 15, 11,
            -8, -27, 35, 30, 0, -25, 33, -36, 57, -2, -1, 15, -11, 25, -5, 12, 5, -42};
    /**
     * Feeds several key start indexes in buildSettingsMap, so changing it changes which keys are
     * decoded.
     */
    private static int keyOffset = 79;
    /**
     * Static initializers run in text order, so decodeTable is set before this call reads it. The
     * zone has raw offset 0 and no daylight rules, so every day is 24 hours.
     */
    private static final TimeZone utcZone = new SimpleTimeZone(0, decodeString(SettingsMap.decodeTable[24], 176, -SettingsMap.decodeTable[42]));
    protected Map<String, String> values = new HashMap<>();

    /**
     * Keeps the given map itself rather than a copy, replacing the empty HashMap from the field
     * initializer.
     */
    public SettingsMap(Map<String, String> map) {
        this.values = map;
    }

    public SettingsMap(String customVersion, LicenseSnapshot snapshot) {
        this(buildSettingsMap(customVersion, snapshot));
    }

    public static String encodeSettings(String initialQuery, String customVersion, LicenseSnapshot snapshot) {
        Map<String, String> map = buildSettingsMap(customVersion, snapshot);
        return new SettingsMap(map).sanitizeQuery(initialQuery);
    }

    private static Map<String, String> buildSettingsMap(String customVersion, LicenseSnapshot snapshot) {
        GregorianCalendar calendar = new GregorianCalendar(utcZone);
        // Flags equal to 8 mark the no-license case. The day, version and paid values then stay at
        // the placeholder and the two version keys stay empty; formatIndex(8) also yields the
        // placeholder.
        boolean noLicense = snapshot.getFlags() == 8;
        Map<String, String> map = new HashMap<>();
        map.put(decodeString(decodeTable[33], 121, 47), formatIndex(snapshot.getFlags()));
        map.put(decodeString(decodeTable[12], keyOffset & 499, 47), Utils.getAppVersion());
        map.put(decodeString(decodeTable[34], keyOffset - 5, 47), decodeString(decodeTable[20], 178, decodeTable[31]));
        map.put(decodeString(decodeTable[32], 102, 47), Utils.getDeviceInfo());
        map.put(decodeString(keyOffset & 62, decodeTable[34], decodeTable[34] | 36), Utils.getSystemInfo());
        map.put(decodeString(decodeTable[34], decodeTable[6], 47), String.valueOf(LicenseMapper.statusFrom(snapshot).ordinal()));
        String customVersion2 = SettingsRegistry.getQuaternarySettings().getTitle();
        map.put(decodeString(decodeTable[33], decodeTable[64], decodeTable[64] & 47), customVersion2);

        // These four start as one shared decoded placeholder, while the two strings below start
        // empty.
        String daysTillExpiration = decodeString(-decodeTable[52], decodeTable[34], decodeTable[34] | 48);
        String version = decodeString(-decodeTable[52], decodeTable[34], decodeTable[34] | 48);
        String quaternarySetting = "";
        String customVersion3 = "";
        String paidVersion = decodeString(-decodeTable[52], decodeTable[34], decodeTable[34] | 48);
        String daysSinceInstall = decodeString(-decodeTable[52], decodeTable[34], decodeTable[34] | 48);
        if (!noLicense) {
            daysSinceInstall = String.valueOf(daysBetween(calendar, snapshot.getTimestamp()));
            if (snapshot.isOffline()) {
                // Only offline snapshots get an expiration count; otherwise the placeholder stays.
                daysTillExpiration = String.valueOf(daysBetween(calendar, snapshot.getRemaining()));
            }
            TextBundle extra = snapshot.getState().getDetails().getFeatures();
            // The caller's customVersion goes to one of two keys. It goes to quaternarySetting
            // when feature details exist and to customVersion3 when they do not; the other key
            // gets the placeholder.
            if (extra != null) {
                quaternarySetting = customVersion;
                customVersion3 = decodeString(-decodeTable[52], decodeTable[34], decodeTable[34] | 48);
                // With feature details present, version and paid value are filled only for state
                // code 2; any other code keeps the placeholders.
                if (snapshot.getState().getCode() == 2) {
                    version = String.valueOf(snapshot.getCount());
                    paidVersion = String.valueOf(extra.getCommentary().pulse.width);
                }
            } else {
                int priority = snapshot.getPriority();
                version = String.valueOf(snapshot.getCount());
                paidVersion = Integer.toString(priority);
                quaternarySetting = decodeString(-decodeTable[52], decodeTable[34], decodeTable[34] | 48);
                customVersion3 = customVersion;
            }
        }
        map.put(decodeString(decodeTable[34], 160, 47), customVersion3);
        map.put(decodeString(decodeTable[20], 188, 47), quaternarySetting);
        map.put(decodeString(decodeTable[7], 198, 47), version);
        map.put(decodeString(decodeTable[31], decodeTable[31] | 133, 47), daysSinceInstall);
        map.put(decodeString(decodeTable[31], decodeTable[155], decodeTable[155] | 7), daysTillExpiration);
        map.put(decodeString(decodeTable[33], 90, 47), paidVersion);
        return map;
    }

    @Override
    public boolean isAllowedValue(String key) {
        return this.values.containsKey(key);
    }

    @Override
    public String normalizeValue(String name) {
        return this.values.get(name);
    }

    /**
     * Values 1 to 7 become their digits, so 3 gives "3". Zero, 8 and anything else give the
     * placeholder.
     */
    public static String formatIndex(int index) {
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return Integer.toString(index);
            default:
                return decodeString(-decodeTable[52], decodeTable[34], decodeTable[34] | 48);
        }
    }

    /**
     * Counts whole-day steps between now and finish in either direction, starting at -1. If finish
     * is 2.5 days before now, c2 steps to -1.5, -0.5 and +0.5 days and the method returns 2. If
     * finish is 1.5 days ahead it returns 1, and exactly equal times return -1.
     */
    private static int daysBetween(Calendar now, long finish) {
        Calendar c2 = new GregorianCalendar(utcZone);
        c2.setTimeInMillis(finish);
        int count = -1;
        if (now.compareTo(c2) > 0) {
            while (c2.before(now)) {
                // Field 5 is Calendar.DATE, so each step adds one day.
                c2.add(5, 1);
                count++;
            }
        } else {
            while (now.before(c2)) {
                now.add(5, 1);
                count++;
            }
        }
        return count;
    }

    // Decodes an interned string from the encoded table.
    private static String decodeString(int lengthOffset, int startIndex, int valueOffset) {
        // length is 28 minus the first argument and must be at least 1. Deltas are read from
        // startIndex + 5 onward, each added less 6, so that whole range must lie inside the table.
        int length = 28 - lengthOffset;
        int value = 107 - valueOffset;
        int index = startIndex + 4;
        int count = 0;
        byte[] table = decodeTable;
        byte[] bArr = new byte[length];
        if (table == null) {
            value = value + index - 6;
        }
        while (true) {
            int pos = count;
            index++;
            count++;
            bArr[pos] = (byte) value;
            if (count == length) {
                return new String(bArr, 0).intern();
            }
            value = value + table[index] - 6;
        }
    }
}
