/*
 * Static entry points for settings: all tabs and the visible ones, formatters for the scan
 * settings addressed by a (type, index) pair, and starting SettingsActivity. getTabs wraps every
 * SettingTabImpl value in an unmodifiable collection on first use and returns that collection
 * after that. getVisibleTabs filters it afresh on each call. The formatter lookups accept only the
 * registry's default type with indices 0 to 5 and throw IllegalArgumentException otherwise. decode
 * builds exception text and intent extra keys from the byte table.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.evvania.settings.SettingTabImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class SettingTabs {
    /**
     * Stays null until the first getTabs call; after that the same collection is returned on every
     * call.
     */
    private static Collection<SettingTab2> tabCache = null;

    /**
     * Obfuscated string data.
     */
    private static final byte[] encoded = {
            27, 117, 88, -57, -19, 4, -18, 87, -67, 2, -13, 0, -1, -5, 84, -66, -3, 69, -67, -15, 13, 4, -19, 15, 1, 42,
            26, -86, 13, 4, -18, 87, -72, 3, -7, -4, 11, -13, 82, -73, -10, 83, -78, -1, -5, 84, -68, -1, -1, -3, -5, 9,
            1, 68, -70, -9, -3, 82, -83, 14, -15, 0, 11, -5, 7, 71, -3, -12, 2, 63, -61, 10, -18, 3, 11, -13, -1, 8, -14,
            75, -61, -9, 1, 69, -57, -14, 12, 59, -69, 14, -15, 0, 11, -5, 7, -12, 69, -64, -7, 8, 11, -3, -13, -12, 2,
            63, -61, 10, -18, 3, 11, -13, -1, 8, -14, 75, -61, -9, 1, 69, -57, -14, 12, 59, -69, 14, -15, 0, 11, -5, 7,
            -12, 69, -65, 1, 2, -13, 26, -20, 3, 11, 2, -6, 3, -3, 4, 1, 5, -17, 15, -13, 9, -7, -73, -5, 78, -83, 14, 2,
            -17, 11, -6, 1, 78, -3
    };
    private static int seed = 107;

    public static Collection<SettingTab2> getTabs() {
        if (tabCache == null) {
            ArrayList arrayList = new ArrayList();
            Collections.addAll(arrayList, SettingTabImpl.values());
            tabCache = Collections.unmodifiableCollection(arrayList);
        }
        return tabCache;
    }

    public static Collection<SettingTab2> getVisibleTabs() {
        // A new mutable list on each call, so changing it does not touch the cached tab
        // collection.
        List<SettingTab2> arrayList = new ArrayList<>();
        for (SettingTab2 settingTab2 : getTabs()) {
            if (settingTab2.isVisible()) {
                arrayList.add(settingTab2);
            }
        }
        return arrayList;
    }

    public static Keyed createHandler(int type, int index) {
        // The registry must hold a setting at this type and index; otherwise, or when no formatter
        // exists, the method throws.
        if (SettingsRegistry.getInstance().getSetting(type).getSetting(index) != null) {
            MessageFormatter item = createByTypeAndIndex(type, index);
            if (item != null) {
                // The formatter's query on the same pair produces the returned Keyed object.
                return item.query(type, index);
            }
        }
        throw illegalArgument(type, index);
    }

    private static RuntimeException illegalArgument(int type, int index) {
        byte key;
        // The message places the index first and the type second, each after a decoded text piece.
        return new IllegalArgumentException(
                decode(51, 149, encoded[20]).intern() + index +
                        decode(key = encoded[11], key, -encoded[8]).intern() + type);
    }

    public static <T> MessageFormatter<T> createFor(IntPair intPair) {
        // The pair's first value is the type and its second value is the index.
        return createByTypeAndIndex(intPair.getFirst(), intPair.getSecond());
    }

    public static <T> MessageFormatter<T> createByTypeAndIndex(int type, int index) {
        // Only the registry's default type is mapped. For example, index 3 returns the automatic
        // scan mode list, and index 6 drops out of the switch to the throw below.
        if (type == SettingsRegistry.getInstance().getDefaultValue()) {
            switch (index) {
                case 0:
                    return (MessageFormatter<T>) ListSettingItem.createDefault(
                            com.evvania.hero.R.string.str_av_scan_object_types_objects_title,
                            com.evvania.hero.R.array.scan_checked_object_types);
                case 1:
                    return ToggleSettingItem.create(
                            com.evvania.hero.R.string.str_av_scan_cure_params_cure_title,
                            com.evvania.hero.R.string.str_av_scan_cure_params_cure_subtitle);
                case 2:
                    return (MessageFormatter<T>) ListSettingItem.create(
                            com.evvania.hero.R.string.str_av_scan_object_types_objects_title,
                            com.evvania.hero.R.array.virus_action_types,
                            com.evvania.hero.R.string.str_av_scan_cure_params_cure_notpossible_subtitle);
                case 3:
                    return (MessageFormatter<T>) ListSettingItem.create(
                            com.evvania.hero.R.string.str_av_scan_params_scantime_title,
                            com.evvania.hero.R.array.auto_scan_modes,
                            com.evvania.hero.R.string.str_av_scan_params_scantime_subtitle);
                case 4:
                    return (MessageFormatter<T>) DateValueFormat.create(
                            com.evvania.hero.R.string.str_av_scan_params_scantime_time_title,
                            com.evvania.hero.R.string.str_av_scan_params_scantime_time_subtitle);
                case 5:
                    return (MessageFormatter<T>) ListSettingItem.create(
                            com.evvania.hero.R.string.str_av_scan_params_scantime_day_title,
                            com.evvania.hero.R.array.week_days,
                            com.evvania.hero.R.string.str_av_scan_params_scantime_day_subtitle);
            }
        }
        throw illegalArgument(type, index);
    }

    public static void open(Activity activity) {
        // Passes -1 as the tab index extra.
        openAt(activity, -1);
    }

    public static void openAt(Activity activity, int tabIndex) {
        launch(activity, tabIndex, false);
    }

    public static void openSearch(Activity activity, int tabIndex) {
        launch(activity, tabIndex, true);
    }

    /**
     * The boolean extra is true only from openSearch; both extras travel in the same intent to
     * SettingsActivity.
     */
    private static void launch(Activity activity, int tabIndex, boolean flag) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(
                decode(24, -encoded[27], encoded[11]).intern(),
                tabIndex);
        String flagExtraKey = decode(38, 50, encoded[11]).intern();
        intent.putExtra(flagExtraKey, flag);
        activity.startActivity(intent);
    }

    /**
     * Output length is byteSeed + 13, and the first byte is 99 - start2. Each later byte subtracts
     * the next table entry, starting at index 153 - start. The bytes become chars with a zero high
     * half.
     */
    private static String decode(int byteSeed, int start, int start2) {
        int current = 99 - start2;
        int length = byteSeed + 13;
        int outIndex = 0;
        int index = 153 - start;
        byte[] encodedBytes = encoded;
        byte[] out = new byte[length];
        int maxIndex = length - 1;

        if (encodedBytes == null) {
            current = maxIndex + (-index++);
        }
        while (true) {
            out[outIndex] = (byte) current;
            if (outIndex++ == maxIndex) {
                return new String(out, 0);
            }
            byte b = encodedBytes[index];
            index++;
            current += (-b);
        }
    }
}
