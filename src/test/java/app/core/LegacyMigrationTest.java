package app.core;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings stored by an older version are upgraded once: each step runs for layouts older than
 * its own, and the stored layout then reads as current, so a second start changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyMigrationTest {
    @Test
    public void anOlderLayoutIsUpgradedOnce() throws Exception {
        JSONObject before = new JSONObject(ReflectionHelpers.getField(JsonPrefs.getInstance(), "json").toString());
        SettingsStore2 application = SettingsRegistry.getSeptenarySettings();
        SyncSettings sync = SettingsRegistry.getNonarySettings();
        try {
            // Settings as version 5 left them.
            application.setValue(8, 5);
            sync.setRetryCount(0x881);

            LegacyMigration.applyLegacySettings();
            assertEquals(9, application.getMaxRetries());
            assertEquals(75, sync.getRetryCount());

            sync.setRetryCount(0x881);
            LegacyMigration.applyLegacySettings();
            assertEquals(0x881, sync.getRetryCount());
        } finally {
            ReflectionHelpers.setField(JsonPrefs.getInstance(), "json", before);
            application.loadAll();
            sync.loadAll();
        }
    }
}
