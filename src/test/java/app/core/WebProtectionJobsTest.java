package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.components.accessibility.AppAccessibilityService;
import com.dorrarex.standin.cloud.CloudServer;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.KisMainActivity;
import com.evvania.KisMainActivityTest;
import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The web protection jobs as the app runs them: its start, its setup screen and its settings. The licence
 * stand-in refuses, so web protection and the SMS link check (licence features 36 and 39) stop at
 * their licence checks; WebProtectionTest runs the filter itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WebProtectionJobsTest {
    private CloudServer cloud;
    private Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        cloud.add("url\thttp://bank-login.example.com/verify\tUntrusted\tPhishing");
        cloud.start();
        app = CallFilterTestAccess.freshApp();
        ReflectionHelpers.setStaticField(AppContext.class, "antiPhishing", null);
        ReflectionHelpers.setStaticField(AppContext.class, "smsAntiPhishing", null);
        // The SDK's accessibility, if an earlier test's screens made it, opens the settings from that test's app.
        ReflectionHelpers.setField(SdkCore.getInstance(), "accessibility", null);
    }

    @After
    public void tearDown() {
        // The screens are closed, so what they listen to on the app's event bus is let go.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Waits for a mode change still running and stops what it started.
        AppContext.getErrorReporter().setMode(AntiPhishingMode.Disabled);
        AppContext.getConfigAccess().setEnabled(false);
        AppContext.getConfigAccess().stop();
        cloud.stop();
    }

    /** Opens the screen as the device's top task, which the screens' presenter checks on resume. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void browserProtectionSetAtTheStartStopsAtTheLicence() {
        ProtectionStats stats = SettingsRegistry.getSecondarySettings();
        stats.setState(AntiPhishingMode.Standard.getId());
        stats.saveAll();
        KMSApplication.getInstance().initialize();

        AntiPhishingSettings webProtection = AppContext.getErrorReporter();
        assertEquals(AntiPhishingMode.Standard, webProtection.getMode());
        assertFalse("the licence lacks feature 36", webProtection.isEnabled());
        assertFalse(((BaseSettingsImpl) webProtection).isComponentStarted());
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        event.setPackageName("com.android.chrome");
        event.getText().add("http://bank-login.example.com/verify");
        Robolectric.setupService(AppAccessibilityService.class).onAccessibilityEvent(event);
        assertNull("no block page", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void setupScreensLeadToTheBrowsersStandardModeAndTheAccessibilitySettings() throws Exception {
        SafeBrowsingActivity screen = open(SafeBrowsingActivity.class, SafeBrowsingActivity.createIntent(app, false));
        screen.findViewById(R.id.wizard_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Browsers", screen.getTitle().toString());
        assertEquals("Done", ((TextView) screen.findViewById(R.id.primary_action)).getText().toString());
        for (long end = System.currentTimeMillis() + 5000; AppContext.getErrorReporter().getMode() != AntiPhishingMode.Standard
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(AntiPhishingMode.Standard, AppContext.getErrorReporter().getMode());
        assertTrue("setup is done", SettingsRegistry.getOctonarySettings().isEnabled());
        assertFalse("protection is off while the licence lacks feature 36", AppContext.getErrorReporter().isEnabled());

        // The accessibility instructions lead to the system's accessibility settings.
        SafeBrowsingActivity instructions = open(SafeBrowsingActivity.class, SafeBrowsingActivity.createIntent(app, true));
        assertEquals("Turn on accessibility", instructions.getTitle().toString());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        instructions.findViewById(R.id.next).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    @Config(application = AppStartTest.SetUpApplication.class)
    public void theMainScreensSafeBrowserButtonStopsAtTheLicence() throws Exception {
        try {
            KisMainActivity main = KisMainActivityTest.openMainScreen();
            KisMainActivityTest.tapMenuButton(main, R.string.kis_menu_safe_browser);
            // Unlicensed, the button offers the premium version instead of the setup screen.
            assertEquals(PremiumWizardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppStartTest.SetUpApplication.finish();
        }
    }

    @Test
    public void smsLinkCheckSwitchedOnStopsAtTheLicence() {
        SettingsActivity screen = open(SettingsActivity.class, new Intent(app, SettingsActivity.class).putExtra("panel", 5));
        ListView list = (ListView) screen.findViewById(R.id.details).findViewById(R.id.settingsDetailListView);
        list.getChildAt(1).performClick();
        assertTrue(SettingsRegistry.getSecondarySettings().isActive());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens opened so far
        }

        CallFilterTestAccess.deliverSms("+15550123", "Your card is locked, confirm at http://bank-login.example.com/verify");
        // The SMS reaches the link check, which the licence (feature 39) stops before any check.
        assertNull("no warning", shadowOf(app).getNextStartedActivity());
        assertEquals("the message is left unchecked", 0L, SettingsRegistry.getSecondarySettings().getDuration());
    }
}
