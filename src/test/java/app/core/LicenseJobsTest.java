package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.activation.gui.LicenseBlockedActivity;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.LicenseExpireEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseRefreshEvent;
import com.evvania.licensing.activation2.KssTicketData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The licensing jobs from the app's start: the licence controller that KMSApplication makes. The
 * activation server's address is a setting whose name ActivationTask hides, so no setting points
 * the request at the stand-in; the request fails before it leaves and takes the branch a refusing
 * server's answer takes (LicenseActivationTask: not connected, event 5, "activation failed").
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseJobsTest {
    @Test
    public void theLicenceReadAtStartShowsOnTheLicenceScreenAndPanel() {
        LicenseSnapshot licence = KMSApplication.getInstance().getLicenseController().getItem();
        LicenseInfoActivity screen = Robolectric.buildActivity(LicenseInfoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        assertEquals("the licence dialog opens", 1, shown.size());
        Dialog dialog = ((DialogFragment) shown.get(0)).getDialog();
        assertEquals(String.valueOf(licence.getCount()), ((TextView) dialog.findViewById(R.id.lic_days)).getText().toString());
        assertEquals("no key was made, so no serial shows", "", ((TextView) dialog.findViewById(R.id.lic_serial_number)).getText().toString());

        SettingsActivity panel = openLicenceSettings(16);
        assertEquals(panel.getString(R.string.str_license_active),
                ((TextView) panel.findViewById(R.id.license_status)).getText().toString());
        assertEquals("the free licence has no end date", View.GONE, panel.findViewById(R.id.expirationDate).getVisibility());
    }

    @Test
    public void theBlockedLicenceScreenLeadsToTheEndedLicencesSerial() {
        // On expiry the licence controller keeps the ended licence's name (slot 17).
        SettingsRegistry.getSenarySettings().setRefreshToken("ended-licence");
        try {
            LicenseBlockedActivity blocked = Robolectric.buildActivity(LicenseBlockedActivity.class).setup().get();
            blocked.findViewById(R.id.license_info).performClick();
            Intent next = shadowOf(blocked).getNextStartedActivity();
            LicenseInfoActivity info = Robolectric.buildActivity(LicenseInfoActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            List<Fragment> shown = info.getSupportFragmentManager().getFragments();
            assertTrue("the blocked licence's dialog", shown.get(0) instanceof LicenseBlockedDialogFragment);
            Dialog dialog = ((DialogFragment) shown.get(0)).getDialog();
            assertEquals("ended-licence", ((TextView) dialog.findViewById(R.id.lic_serial_number)).getText().toString());
        } finally {
            SettingsRegistry.getSenarySettings().setRefreshToken("");
        }
    }

    @Test
    public void aLicenceTheServerBlockedOpensTheBlockedScreenWhenTheExpiryAlarmRuns() throws Exception {
        // The ticket the server sent last, as the ticket store keeps it, marks the licence blocked.
        long now = System.currentTimeMillis();
        KssTicketData body = new KssTicketData(TicketCacheTest.body(now - 86400000L), now);
        KssTicketData header = new KssTicketData(new JSONObject().put("encodedData", 1).put("pulse", "LIC-B")
                .put("summary", 0L).put("commentary", body.getValue()), now);
        assertTrue(new TicketCache().store(header, body, "host", now));
        PurchaseSettings purchase = SettingsRegistry.getSenarySettings();
        purchase.setLimit(2);
        purchase.saveAll();
        try {
            new LicenseExpireEvent(new Date(now)).onStartEvent();
            Intent shown = shadowOf(KMSApplication.getInstance()).getNextStartedActivity();
            assertEquals(LicenseBlockedActivity.class.getName(), shown.getComponent().getClassName());
            assertTrue("the free licence takes its place",
                    KMSApplication.getInstance().getLicenseController().getItem() instanceof TrialLicenseInfo);
            assertEquals("the ended licence's name is kept", "LIC-B", purchase.getSessionToken());
        } finally {
            purchase.setLimit(0);
            purchase.setRefreshToken("");
            purchase.saveAll();
        }
    }

    @Test
    public void aCodeTypedOnTheLicencePanelIsSentAndRefusedAndAnEmptyOneIsNotSent() throws Exception {
        // The licence screens open the code panel (17) as ActivationController.showActivation does.
        SettingsActivity panel = openLicenceSettings(17);

        panel.findViewById(R.id.activate_button).performClick();
        assertFalse("an empty code is not sent", ActivationHelper.isActive());

        ((EditText) panel.findViewById(R.id.activation_code)).setText("AAAAA-BBBBB-CCCCC-DDDDD");
        panel.findViewById(R.id.activate_button).performClick();
        assertTrue("the code is sent", ActivationHelper.isActive());
        long until = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (ActivationHelper.isActive() && System.currentTimeMillis() < until);
        ShadowLooper.idleMainLooper();
        assertFalse("the sending's progress closes", ShadowDialog.getShownDialogs().get(0).isShowing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue("the refusal's message shows", refusal instanceof ThemedAlertDialog && refusal.isShowing());
        assertEquals(panel.getString(R.string.str_activation_failed),
                ((TextView) refusal.findViewById(R.id.message)).getText().toString());
        assertNotEquals("AAAAA-BBBBB-CCCCC-DDDDD", SettingsRegistry.getSenarySettings().getChecksum());
    }

    @Test
    public void theRefreshAlarmAsksTheLicenceServerAgainAndItsRefusalKeepsTheLicence() throws Exception {
        LicenseController2 controller = (LicenseController2) KMSApplication.getInstance().getLicenseController();
        LicenseSnapshot licence = controller.getItem();
        // The alarm's receiver starts the app before it runs a due event.
        KMSApplication.getInstance().initialize();
        new LicenseRefreshEvent().onStartEvent();
        assertTrue("the renewal request is sent", controller.isActive());
        long until = System.currentTimeMillis() + 10000;
        while (controller.isActive() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertFalse(controller.lastState.isEnabled());
        assertEquals("refused as a refusing server's answer is", 5, controller.lastState.getStatus());
        assertSame("the licence stays", licence, controller.getItem());
    }

    @Test
    public void reappliedFreeLicenceSwitchesOffAntiPhishingItDoesNotAllow() throws Exception {
        AntiPhishingSettings antiPhishing = AppContext.getErrorReporter();
        antiPhishing.setMode(AntiPhishingMode.Standard);
        // The expiry alarm applies the stored licence again: the free one, without feature 36.
        new LicenseExpireEvent(new Date()).onStartEvent();
        long until = System.currentTimeMillis() + 5000;
        while (antiPhishing.getMode() != AntiPhishingMode.Disabled && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        FlagSettings flags = SettingsRegistry.getDenarySettings();
        try {
            assertEquals(AntiPhishingMode.Disabled, antiPhishing.getMode());
            assertTrue("marked as switched off by the licence", flags.getLocked());
        } finally {
            flags.setLocked(false);
            flags.saveAll();
        }
    }

    /** The licence settings panel, opened as the licence screens open it (SettingTabs.openSearch). */
    private static SettingsActivity openLicenceSettings(int panelId) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        SettingTabs.openSearch(launcher, panelId);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(launcher.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        SettingsActivity panel = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return panel;
    }
}
