/*
 * Turns every statistics type reported by StatisticsController on or off and saves the resulting
 * set in the septenary SettingsStore2. It can also turn such a set into a JSON array of names.
 */
package app.core;

import com.dorrarex.components.statistics.Statistics;
import com.dorrarex.components.statistics.StatisticsType;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class StatisticsSwitch {
    private static final String TAG = StatisticsSwitch.class.getSimpleName();

    public static void enableAll() {
        // Only the types returned by getStatistics2 are enabled and saved, so the stored set
        // matches what the controller reported at that moment.
        StatisticsController controller = StatisticsController.getInstance();
        Set<StatisticsType> enabledTypes = EnumSet.noneOf(StatisticsType.class);
        List<Statistics> statistics = controller.getStatistics2();
        for (Statistics s : statistics) {
            StatisticsType type = s.getType();
            controller.enableStatistics2(type, true);
            enabledTypes.add(type);
        }
        SettingsStore2 settings = SettingsRegistry.getSeptenarySettings();
        // enableAll and disableAll lock the same class object, so between these two methods a set
        // and its save cannot interleave.
        synchronized (SettingsStore2.class) {
            settings.setStatisticsTypes(enabledTypes);
            settings.saveAll();
        }
    }

    public static void disableAll() {
        StatisticsController controller = StatisticsController.getInstance();
        List<Statistics> statistics = controller.getStatistics2();
        for (Statistics s : statistics) {
            StatisticsType type = s.getType();
            controller.enableStatistics2(type, false);
        }
        SettingsStore2 settings = SettingsRegistry.getSeptenarySettings();
        synchronized (SettingsStore2.class) {
            // An empty set is saved rather than the list of types just disabled.
            settings.setStatisticsTypes(EnumSet.noneOf(StatisticsType.class));
            settings.saveAll();
        }
    }

    public static String toJson(Set<StatisticsType> set) {
        JSONArray arr = new JSONArray();
        for (StatisticsType t : set) {
            // Each entry is the type's toString(), and an empty set yields "[]".
            arr.put(t.toString());
        }
        return arr.toString();
    }
}
