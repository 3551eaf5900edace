package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.kts.gui.settings.panels.AdditionalDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusDetailPanel;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = AntivirusJobsTest.InstalledApplication.class)
// the installed app of the antivirus tests, in their sandbox: the box's task sets the mode of a started antivirus
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    static SettingsActivity open(Intent intent) {
        // The device's task list, which ForegroundMonitor reads on each resume, holds the screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the row of the settings groups' list that shows the title. */
    static void clickGroup(SettingsActivity settings, String title) {
        ListView groups = settings.findViewById(android.R.id.list);
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (title.equals(((TextView) groups.getChildAt(i).findViewById(R.id.settingItemText)).getText().toString())) {
                groups.performItemClick(groups.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHelpGroupOpensTheHelp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // the settings as the main screen's Settings button opens them, on a phone
        SettingsActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        clickGroup(settings, settings.getString(R.string.str_array_settings_groups_9));
        assertEquals(KMSHelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPhoneEachGroupOpensItsOwnPanel() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        SettingsActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        int[] groups = {R.string.str_array_settings_groups_1, R.string.str_array_settings_groups_3,
                R.string.str_array_settings_groups_5, R.string.str_array_settings_groups_8};
        Class<?>[] panels = {AntivirusDetailPanel.class, AntitheftDetailPanel.class, AntiPhishingDetailFragment.class, AdditionalDetailPanel.class};
        for (int i = 0; i < groups.length; i++) {
            clickGroup(settings, settings.getString(groups[i]));
            assertEquals(panels[i], ((SettingsDetailFragment) settings.getSupportFragmentManager().findFragmentById(R.id.details)).getDetail().getClass());
            settings.onBackPressed();
        }
    }

    /** While privacy protection is on, the rows of its settings panel can be used. */
    @Test
    public void thePrivacySettingsRowsAreEnabledWhilePrivacyProtectionIsOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        NotificationSettings settings = SettingsRegistry.getQuinarySettings();
        settings.setValue(1, true);
        settings.saveAll();
        SettingsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("panel", 11));
        ListView list = (ListView) activity.findViewById(R.id.details).findViewById(R.id.settingsDetailListView);
        settings.setValue(1, false);
        settings.saveAll();
        for (int i = 0; i < 3; i++) {
            assertTrue("row " + i, list.getChildAt(i).isEnabled());
        }
    }

    @Test
    public void tappingABrowserOfTheWebProtectionPanelLeavesTheModeAlone() throws InterruptedException {
        SettingsRegistry.getSecondarySettings().setState(AntiPhishingMode.Standard.getId());
        for (String browser : new String[]{"com.android.chrome", "org.example.browser"}) {
            ComponentName main = new ComponentName(browser, browser + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("http");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        SettingsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("panel", 4));
        SettingsDetailBase panel = ((SettingsDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.details)).getDetail();
        for (int i = 0; i < panel.items.size(); i++) {
            if (panel.items.get(i) instanceof BrowserItem) {
                panel.onSelected(i);
            }
        }
        CountDownLatch ended = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        ended.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AntiPhishingMode.Standard.getId(), SettingsRegistry.getSecondarySettings().getState());
    }

    @Test
    public void theAntivirusPanelOpensAndItsRiskwareBoxChangesTheStoredSetting() throws InterruptedException {
        // The settings open on the started app, whose antivirus the riskware box's task tells.
        KMSApplication.getInstance().initialize();
        SettingsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("panel", 0));
        ListView list = (ListView) activity.findViewById(R.id.details).findViewById(R.id.settingsDetailListView);
        boolean before = (Boolean) SettingsRegistry.getPrimarySettings().getValue(8);
        list.getChildAt(2).performClick();
        for (int i = 0; i < 50 && before == (Boolean) SettingsRegistry.getPrimarySettings().getValue(8); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(!before, SettingsRegistry.getPrimarySettings().getValue(8));
        // The box's task goes on after the stored setting; it ends in this test, not in a later one.
        CountDownLatch ended = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        ended.await(5, TimeUnit.SECONDS);
    }

    /** The real-time protection panel shows its rows the first time it opens. */
    @Test
    public void theMonitorPanelShowsItsRowsWhenFirstOpened() {
        SettingsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("panel", 7));
        ListView list = (ListView) activity.findViewById(R.id.details).findViewById(R.id.settingsDetailListView);
        assertTrue(list != null && list.getChildCount() > 0);
    }
}
