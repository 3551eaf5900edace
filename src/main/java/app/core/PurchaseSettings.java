/*
 * Stores purchase, licence and usage state as 32 keyed entries in the shared settings base. The
 * key strings and two default values are rebuilt from a delta table when the class loads. Most
 * methods are one-line typed reads or writes of a single position, cast to the type of that
 * position's default. Entry 11 holds a JSON object of named CounterState records: ensureKeys
 * creates it, and putEntry, removeEntry and getEntries edit it through org.json. Long.MIN_VALUE
 * marks the times in entries 18 and 19 that were never set.
 */
package app.core;

import com.evvania.kmsshared.Utils;
import com.evvania.licensing.iapurchase.AppStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSettings extends SettingsRegistry.BaseSettings {

    private static final byte[] encodedData = {31, -50, 94, -112, 4, -12, 23, -27, 7, 10, -18, 1, 1, -7, 1, 10, -8, 12, 1, -22, 3, -3, 12, -12, 1, 6, -8, -2, 1, -14, 16, -14, 5, 5, -3, -40, 28, -7, 1, 8, 4, -15, -33, 50, -9, -8, 8, -18, 18, -12, 5, -2, -43, 28, 18, -16, 0, -60, -2, 8, -9, 60, -11, -4, 4, 11, -1, 22, -27, 12, -4, -7, 1, 8, 4, -15, -7, 21, -3, -15, 12, -20, 21, -6, -13, -4, 18, -16, 13, -21, 5, 8, -11, -6, 20, -12, 3, -9, -4, -7, 1, 8, 4, -15, -7, 6, 11, -14, -1, -7, 12, -4, -7, 1, 8, 4, -15, -7, 9, 4, 4, 0, -20, 10, -1, -8, -2, -6, 4, -4, 18, -16, 0, -60, -2, 8, -9, 60, -11, -4, 4, 12, 4, -14, 14, -1, -18, 12, -4, -7, 1, 8, 4, -15, -7, 5, 18, -9, -8, 8, -14, -2, -12, 17, 0, -22, 9, 4, 4, 0, -20, 10, -1, -8, -2, -6, 12, -4, -7, 1, 8, 4, -15, 4, -14, 14, -1, -18, 4, -4, 18, -20, -12, 17, 0, -22, 12, -4, -7, 1, 8, 4, -15, -7, 16, 1, -4, 6, -14, -6, 0, 12, -20, 21, -4, -7, -12, 17, 0, -22, 20, 4, -10, -12, -7, 23, -23, 17, -21, 20, -3, -10, -9, 10, -1, 22, -27, 7, 10, -18, 1, 1, -52, 44, 14, -10, 18, -5, -22, 21, -6, -13, -4, 18, -16, -7, 4, -4, 18, -16, -4, -7, 1, 8, 4, -15, -7, 16, -5, -12, 23, -27, 2, 18, 3, -27, 16, 1, -4, -12, 16, -19, 16, -22, 9, -6, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -3, -10, -9, 10, -14, 1, 1, 16, -12, 12, -22, 18, -12, 5, -2, -16, 1, 18, -1, -16, 7, 2, 3, -2, -4, -7, 1, 8, 4, -15, -7, 16, -5, -12, 23, -27, 18, -14, 8, -10, 17, -25, 16, 1, -4, -12, 16, -19, 16, -22, 9, -6, -4, -7, 1, 8, 4, -15, -7, 12, -12, 17, 0, -22, 18, -14, 0, 11, -14, 13, -12, 4, -9, 8, 5, -22, 4, -4, 18, -16, 11, -3, -1, -9, 12, -16, 5, -9, 10, -14, 5, 18, -9, -8, 8, -14, -2, 4, -14, 14, -1, -18, 19, 0, -6, 2, -14, -4, -7, 1, 8, 4, -15, -7, 12, -12, 17, 0, -22, 1, 14, -1, -5, -4, -5, -2, -6, 1, 1, 16, -12, 12, -22, 18, -12, 5, -2, -16, 3, 11, -12, 0, 5, -20, 12, -12, 17, 0, -22, 19, -17, -3, 12, -16, 20, -12, 3, -9, 4, -14, 14, -1, -18, 19, -11, -3, 6, -14, 18, 0, -4, -14, 1, 16, -12, 12, -22, 18, -16, -2, -6, 3, 11, -12, 0, -7, 20, 4, -10, -12, -12, 17, 0, -22, 12, -4, -7, 1, 8, 4, -15, -7, 9, -6, -4, -7, 1, 8, 4, -15, -7, 16, -5, -12, 23, -27, 9, 4, 4, 0, -20, 10, -1, -14, 4, -4, 18, -16, -12, 17, 0, -22, 19, 1, -19, -1, 1, 13, -1, -14, 14, -10, -14, 1, 1, 16, -12, 12, -22, 18, -12, 5, -2, -16, -46, 44, 21, -4, -7, 0, 16, -14, -7, 1, -7, 9, -6, -6, 8, -8, 17, -12, 5, -20, 20, -12, 3, -9, -1, 22, -27, 7, 10, -18, 1, 1, -52, 44, 19, 0, -20, 16, 1, -22, 20, -12, 3, -9, -4, -7, 1, 8, 4, -15, -7, 20, -3, -10, -9, 10, -14, 23, -23, 17, -21, 1, 1, 16, -12, 12, -22, 18, -16, -2, -3, -10, -9, 10, -14, 5, 18, -9, -8, 8, -14, -2, -4, -7, 1, 8, 4, -15, -7, 1, 1, 16, -12, 12, -22, 18, -12, 5, -2, -16, 3, 11, -12, 0, 13, -21, 6, 11, -4, -3, -15, 21, -19, 12, -4, -7, 1, 8, 4, -15, -7, 16, 1, -4, -12, 16, -19, 16, -22, 23, -23, 17, -21, 1, 1, 16, -12, 12, -22, 18, -16, -2, 1, -20, 16, -17, 14, -10, 6, 3, -12, 5, -2, -42, 50, -9, -8, 8, -14, -2, 5, -20, 6, 11, -14, 11};

    private static final SettingEntry<?>[] settings;

    /**
     * Declared before the static block, so it already holds 53 when the block uses shift << 2
     * (212), shift >>> 1 (26) and shift plus or minus 2 or 4 as arguments.
     */
    private static int shift = 53;

    static {
        // Entries are positional: each accessor casts getValue(n) to the type of the default at
        // position n, so inserting or reordering rows would misalign them. Entry 2's default is
        // the clock reading taken once at class initialization, not per instance. Many arguments
        // are themselves read from encodedData or derived from shift, so one changed byte can
        // alter several keys.
        settings = new SettingEntry[]{
                new SettingEntry<>(decodeString(encodedData[61], 710, encodedData[56]), 2),
                new SettingEntry<>(decodeString(encodedData[61], 568, encodedData[56]), 0L),
                new SettingEntry<>(decodeString(encodedData[61], 438, encodedData[9]), new GregorianCalendar().getTimeInMillis()),
                new SettingEntry<>(decodeString(encodedData[61], 158, -encodedData[41]), 0),
                new SettingEntry<>(decodeString(encodedData[61], shift << 2, encodedData[17]), false),
                new SettingEntry<>(decodeString(encodedData[61], 524, -encodedData[341]), ""),
                new SettingEntry<>(decodeString(encodedData[61], 664, encodedData[67]), false),
                new SettingEntry<>(decodeString(encodedData[61], encodedData[2], encodedData[36]), 0L),
                new SettingEntry<>(decodeString(encodedData[61], 256, encodedData[94]), decodeString(encodedData[61] - 1, 128, encodedData[4])),
                new SettingEntry<>(decodeString(encodedData[61], 320, encodedData[67]), decodeString(encodedData[61] - 1, -encodedData[242], encodedData[4])),
                new SettingEntry<>(decodeString(encodedData[61], 500, encodedData[48]), 0L),
                new SettingEntry<>(decodeString(encodedData[61], 632, shift >>> 1), ""),
                new SettingEntry<>(decodeString(encodedData[61], 403, encodedData[36] + 1), ""),
                new SettingEntry<>(decodeString(-encodedData[242], 555, encodedData[8]), decodeString(encodedData[56], encodedData[56] | 0x11a, encodedData[39])),
                new SettingEntry<>(decodeString(68, 296, encodedData[48]), 0),
                new SettingEntry<>(decodeString(encodedData[61], 594, encodedData[94]), false),
                new SettingEntry<>(decodeString(encodedData[61], encodedData[61] | 0x80, encodedData[48]), ""),
                new SettingEntry<>(decodeString(encodedData[61], 486, encodedData[39]), ""),
                new SettingEntry<>(decodeString(encodedData[43], encodedData[43] | 0x20c, encodedData[144]), Long.MIN_VALUE),
                new SettingEntry<>(decodeString(encodedData[43], 230, encodedData[94]), Long.MIN_VALUE),
                new SettingEntry<>(decodeString(shift - 4, 468, encodedData[17]), 0),
                new SettingEntry<>(decodeString(encodedData[61], 348, encodedData[67]), 0L),
                new SettingEntry<>(decodeString(encodedData[43], encodedData[43] | 0xc, (encodedData[43] | 0xc) & 0x5b), 0L),
                new SettingEntry<>(decodeString(shift + 4, 179, encodedData[20]), ""),
                new SettingEntry<>(decodeString(shift + 4, 454, encodedData[39]), ""),
                new SettingEntry<>(decodeString(shift - 2, 376, encodedData[65]), false),
                new SettingEntry<>(decodeString(68, 620, encodedData[25]), false),
                new SettingEntry<>(decodeString(64, encodedData[6] + 1, encodedData[67]), 0L),
                new SettingEntry<>(decodeString(67, 692, encodedData[17]), false),
                new SettingEntry<>(decodeString(shift + 2, encodedData[56], encodedData[48]), false),
                new SettingEntry<>(decodeString(shift + 4, 393, encodedData[4]), ""),
                new SettingEntry<>(decodeString(shift + 4, 138, encodedData[144]), false)
        };
    }

    public PurchaseSettings() {
        super(settings);
        loadAll();
    }

    /**
     * Entry 0: the licence warning's mode (0 full checks, 1 only the UI switch, others none). Its
     * default is 2 and nothing in the app writes it, so the warning stays hidden until a stored
     * value says otherwise.
     */
    public int getMode() {
        return (Integer) getValue(0);
    }

    public int getLimit() {
        return (Integer) getValue(3);
    }

    public void setLimit(int limit) {
        // The int is boxed to Integer, which the cast in getLimit relies on.
        setValue(3, limit);
    }

    public boolean isEnabled() {
        return (Boolean) getValue(31);
    }

    public void setEnabled(boolean enabled) {
        setValue(31, enabled);
    }

    public void setNotified(boolean v) {
        setValue(4, v);
    }

    /** Entry 4, written by setNotified: the licence type stored last was 3 or 8. */
    public boolean isFlagSet() {
        return (Boolean) getValue(4);
    }

    public String getName() { return (String) getValue(5); }

    public void setName(String name) {
        setValue(5, name);
    }

    public void markAcknowledged() {
        setValue(15, true);
    }

    /** Entry 15, written by markAcknowledged: a licence of type 3 has been stored. */
    public boolean isFlagEnabled() {
        return (Boolean) getValue(15);
    }

    public boolean isSynced() {
        return (Boolean) getValue(6);
    }

    public void markSynced() {
        setValue(6, true);
    }

    public long getTimestamp() {
        return (Long) getValue(7);
    }

    public void setTimestamp(long time) {
        setValue(7, time);
    }

    public String getToken() {
        return (String) getValue(8);
    }

    public void setToken(String token) {
        setValue(8, token);
    }

    public String getEmail() {
        return (String) getValue(9);
    }

    public void setEmail(String email) {
        setValue(9, email);
    }

    public long getRetryDelay() {
        return (Long) getValue(10);
    }

    public void setRetryDelay(long retryDelay) {
        setValue(10, retryDelay);
    }

    public void clearEntries() {
        // An empty string is not JSON object text. After this call, putEntry and removeEntry
        // change nothing and getEntries returns an empty list until ensureKeys stores an object
        // again.
        setValue(11, "");
    }

    public void ensureKeys(String[] keys) {
        // Starts from an empty object, so any records already in entry 11 are replaced, not
        // merged. A key repeated in keys still gets only one empty object.
        JSONObject object = new JSONObject();

        try {
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (!object.has(key)) {
                    object.put(key, new JSONObject());
                }
            }
        } catch (JSONException ignored) {}
        // Sits after the catch, so if put throws partway through the loop, the keys added so far
        // are still stored.
        setValue(11, object.toString());
    }

    public void putEntry(CounterState entry) {
        String raw = (String) getValue(11);

        try {
            // Rewrites the whole JSON text on each call. A record with the same name is
            // overwritten. If the stored text does not parse, the exception is swallowed and
            // nothing is written.
            JSONObject root = new JSONObject(raw);
            root.put(entry.getName(), entry.toJson());
            setValue(11, root.toString());
        } catch (JSONException ignored) {}
    }

    public void removeEntry(String name) {
        String raw = (String) getValue(11);

        try {
            JSONObject root = new JSONObject(raw);
            // Removing an absent name leaves the object unchanged, but the text is still written
            // back.
            root.remove(name);
            setValue(11, root.toString());
        } catch (JSONException ignored) {}
    }

    public List<CounterState> getEntries() {
        List<CounterState> list = new ArrayList<>();
        String raw = (String) getValue(11);

        try {
            JSONObject root = new JSONObject(raw);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // getJSONObject throws when a value is not an object, and the catch then returns
                // the records gathered before that point.
                JSONObject value = root.getJSONObject(name);
                list.add(new CounterState(name, value));
            }
        } catch (JSONException ignored) {}
        return list;
    }

    public void setChecksum(String value) {
        // Stores the transformed form, so getChecksum returns the output of Utils.transformString,
        // not the argument.
        setValue(12, Utils.transformString(value));
    }

    public String getChecksum() {
        return (String) getValue(12);
    }

    public int getLaunchCount() {
        return (Integer) getValue(14);
    }

    public void incrementLaunchCount() {
        // Reads and then writes the count, and the int wraps to Integer.MIN_VALUE after
        // Integer.MAX_VALUE.
        setValue(14, getLaunchCount() + 1);
    }

    public void setSessionToken(String v) {
        setValue(16, v);
    }

    public String getSessionToken() {
        return (String) getValue(17);
    }

    public void setRefreshToken(String v) {
        setValue(17, v);
    }

    public void setLastSyncTime(long v) {
        setValue(18, v);
    }

    public long getLastSyncTime() {
        return (Long) getValue(18);
    }

    public boolean hasLastSyncTime() {
        // Long.MIN_VALUE is entry 18's default, so this stays false until setLastSyncTime stores
        // another value.
        return ((Long) getValue(18)).longValue() != Long.MIN_VALUE;
    }

    public long getInstallTime() {
        return (Long) getValue(19);
    }

    public void setInstallTime(Date date) {
        // A null date maps to the same Long.MIN_VALUE that entry 19 starts with.
        setValue(19, date != null ? date.getTime() : Long.MIN_VALUE);
    }

    public int getVersionCode() {
        return (Integer) getValue(20);
    }

    public void setVersionCode(int v) {
        setValue(20, v);
    }

    public long getFirstRunTime() {
        return (Long) getValue(21);
    }

    public void setFirstRunTime(long v) {
        setValue(21, v);
    }

    public long getExpiryTime() {
        return (Long) getValue(22);
    }

    public void setExpiryTime(long v) {
        setValue(22, v);
    }

    public void saveStoreInfo(AppStore store, String purchaseToken, String orderId) {
        // The token is always written. Store and order id are replaced only when non-null, so a
        // null argument keeps the earlier value.
        setValue(23, purchaseToken);
        if (store != null) {
            setValue(30, store.toString());
        }

        if (orderId != null) {
            setValue(24, orderId);
        }
    }

    public AppStore getStore() {
        String value = (String) getValue(30);
        // Text that StringUtils.isBlank accepts returns null. Otherwise, the name saveStoreInfo
        // wrote through toString is handed back to AppStore.valueOf.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return AppStore.valueOf(value);
    }

    public String getPurchaseToken() {
        return (String) getValue(23);
    }

    public String getOrderId() {
        return (String) getValue(24);
    }

    public void clearPurchase() {
        // Passes a null store, so entry 30 keeps the last store and getStore still returns it.
        // Token and order id become empty strings.
        saveStoreInfo(null, "", "");
    }

    public void setPremium(boolean v) {
        setValue(25, v);
    }

    public boolean isPremium() {
        return (Boolean) getValue(25);
    }

    public void setTrialUsed(boolean v) {
        setValue(26, v);
    }

    public boolean isTrialUsed() {
        return (Boolean) getValue(26);
    }

    public void setTrialEndTime(long v) {
        setValue(27, v);
    }

    public long getTrialEndTime() {
        return (Long) getValue(27);
    }

    public void setRated(boolean v) {
        setValue(28, v);
    }

    public boolean isRated() {
        return (Boolean) getValue(28);
    }

    public void setDismissedPrompt(boolean v) {
        setValue(29, v);
    }

    public boolean isDismissedPrompt() {
        return (Boolean) getValue(29);
    }

    // Builds a string by accumulating the byte deltas stored in encodedData.
    private static String decodeString(int key, int seed, int skip) {
        // The first byte is key + 48, and each later byte adds encodedData[i] + 1, starting at i =
        // seed + 4. The result has skip + 7 bytes. For example, skip 0 gives seven bytes using the
        // six deltas at seed+4 through seed+9.
        int i = seed + 4;
        byte[] arr = encodedData;
        int a = skip + 7;
        byte b = (byte) (key + 48);
        byte[] result = new byte[a];

        if (arr == null) {
            i++;
            b += a + 1;
        }
        for (int j = 0; ; j++) {
            result[j] = b;
            if (j + 1 == a) {
                break;
            }

            // Compound assignment narrows back to byte, so the running value wraps modulo 256.
            b += arr[i] + 1;
            i++;
        }

        // With high byte 0, each byte b becomes the char b & 0xFF before the text is interned.
        return new String(result, 0).intern();
    }
}
