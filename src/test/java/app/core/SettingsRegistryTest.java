package app.core;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * All settings stores of the registry share one preference file, each entry under its own key: a
 * value saved in one store comes back from that store alone, of the type it was saved with.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRegistryTest {
    @Test
    public void everyEntryReadsBackWhatItsStoreSaved() throws Exception {
        SettingsRegistry registry = SettingsRegistry.getInstance();
        JSONObject before = new JSONObject(ReflectionHelpers.getField(JsonPrefs.getInstance(), "json").toString());
        List<Object[]> written = new ArrayList<>();
        int n = 1;
        for (int store = 0; store < 16; store++) {
            SettingsRegistry.BaseSettings settings = registry.getSetting(store);
            for (int slot = 0; ; slot++, n++) {
                Object value;
                try {
                    value = settings.getValue(slot);
                } catch (ArrayIndexOutOfBoundsException end) {
                    break;
                }
                Object changed;
                if (value instanceof Boolean) {
                    changed = !(Boolean) value;
                } else if (value instanceof Integer) {
                    changed = 100000 + n;
                } else if (value instanceof Long) {
                    changed = 5000000000L + n;
                } else if (value instanceof Date) {
                    changed = new Date(1700000000000L + n * 1000L);
                } else {
                    changed = "value " + n;
                }
                settings.setValue(slot, changed);
                written.add(new Object[]{store, slot, changed});
            }
            settings.saveAll();
        }
        try {
            for (int store = 0; store < 16; store++) {
                registry.getSetting(store).loadAll();
            }
            for (Object[] w : written) {
                Object back = registry.getSetting((Integer) w[0]).getValue((Integer) w[1]);
                assertEquals("store " + w[0] + " slot " + w[1], w[2], back);
            }
        } finally {
            // The registry and its file outlive the test: the other tests find them as they were.
            ReflectionHelpers.setField(JsonPrefs.getInstance(), "json", before);
            for (int store = 0; store < 16; store++) {
                registry.getSetting(store).loadAll();
            }
        }
    }

    @Test
    public void aSaveWritesThePreferenceFileWhenThereIsNone() throws Exception {
        // as after a start that found the file unreadable and deleted it
        JsonPrefs.getFile().delete();
        SettingsRegistry.getPrimarySettings().saveAll();
        assertEquals(ReflectionHelpers.getField(JsonPrefs.getInstance(), "json").toString(),
                new String(Files.readAllBytes(JsonPrefs.getFile().toPath())));
    }
}
