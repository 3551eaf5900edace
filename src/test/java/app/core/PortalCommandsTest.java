package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.dorrarex.components.ucp.UcpCommandError;
import com.dorrarex.standin.ucp.PortalServer;
import com.dorrarex.standin.updater.UpdateServer;
import com.evvania.antivirus.MonitorMode;
import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;
import com.evvania.runningtask.ConnectToUcpTask;
import com.evvania.selfprotection.DeviceAdmin;
import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.c2dm.GcmMessageListenerService;
import com.norsavia.antivirus.VirusDbInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PortalCommandsTest {
    private static final String OWNER = "owner@example.org";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PortalServer portal = new PortalServer();
    private final SettingsStore settings = SettingsRegistry.getQuaternarySettings();

    /** Each test connects the portal client; it leaves it signed out, as the portal's screens do. */
    @After
    public void signOut() throws InterruptedException {
        UcpStatusManager.getInstance().setAccount(null);
        AlarmCommand.stopAlarm();
        for (int i = 0; i < 100 && AlarmCommand.isPlaying.get(); i++) {
            Thread.sleep(50);
        }
        reset();
        // the SDK that the update's app started goes with the test, as with its process
        AppStartTest.SetUpApplication.finish();
        BasesUpdateJobsTest.InstalledApplication.newProcess();
    }

    /** Anti-theft and its settings are the process's: each test starts and leaves them off. */
    @Before
    public void reset() {
        portal.stop();
        AntiTheftControllerTest.stopAntiTheft();
        settings.setHidden(false);
        settings.setReadOnly(false);
        settings.setVisible(false);
        settings.saveAll();
        SettingsRegistry.getUndenarySettings().setLocked(false);
        SettingsRegistry.getUndenarySettings().saveAll();
        ReflectionHelpers.setStaticField(PPItemsStorage.class, "_instance", null);
    }

    /** The portal pushes a message to the device, as the push service delivers it. */
    private JSONObject answerTo(String commandId) throws Exception {
        Robolectric.buildService(GcmMessageListenerService.class).create().get().onMessageReceived("portal", new Bundle());
        for (int i = 0; i < 200 && portal.commandResult(commandId) == null; i++) {
            Thread.sleep(50);
        }
        return portal.commandResult(commandId);
    }

    /**
     * The owner made a portal account from the phone (the portal screens' connect task), switched
     * anti-theft on, allowed the reset or not; the app starts.
     */
    private DevicePolicyManager connectedAndStarted(boolean resetAllowed) throws Exception {
        portal.start();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        assertEquals(0, new ConnectToUcpTask(OWNER, "secret", false).close());
        settings.setHidden(true);
        settings.setReadOnly(resetAllowed);
        settings.saveAll();
        KMSApplication.getInstance().initialize();
        return policy;
    }

    @Test
    public void aResetGivenOnThePortalIsPushedWipesTheDeviceAndThePortalHearsItDone() throws Exception {
        DevicePolicyManager policy = connectedAndStarted(true);
        portal.addCommand(OWNER, "r1", "reset", "");
        assertEquals("done", answerTo("r1").getString("result"));
        // the reply goes out before the reset, which follows it on the command's thread
        for (int i = 0; i < 200 && shadowOf(policy).getWipeCalledTimes() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(policy).getWipeCalledTimes());
    }

    @Test
    public void aResetTheOwnerDidNotAllowIsAnsweredAsSwitchedOff() throws Exception {
        DevicePolicyManager policy = connectedAndStarted(false);
        portal.addCommand(OWNER, "r2", "reset", "");
        JSONObject answer = answerTo("r2");
        assertEquals("error", answer.getString("result"));
        assertEquals(UcpCommandError.ErrorFeatureIsOff.getError(), answer.getInt("error"));
        assertEquals(0, shadowOf(policy).getWipeCalledTimes());
    }

    @Test
    @Config(shadows = AlarmPlayerTest.LoadingSoundPool.class)
    public void anAlarmAllowedInTheSettingsSoundsAndThePortalHearsItDone() throws Exception {
        connectedAndStarted(false);
        // Settings, Anti-Theft, Allowed commands: the owner ticks the row labelled Alarm and saves
        SettingsActivity screen = SettingsActivityTest.open(new Intent(app, SettingsActivity.class));
        SettingsActivityTest.clickGroup(screen, screen.getString(R.string.str_array_settings_groups_3));
        ((ListView) screen.findViewById(R.id.settingsDetailListView)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ThemedAlertDialog allowed = (ThemedAlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = ReflectionHelpers.getField(ReflectionHelpers.getField(allowed, "controller"), "parentView");
        for (int i = 0; i < rows.getCount(); i++) {
            if ("Alarm".equals(rows.getItemAtPosition(i).toString())) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        allowed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the phone plays the app's sound (half a second long), as AlarmPlayerTest's does
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        portal.addCommand(OWNER, "a1", "alarm", "call me");
        assertEquals("done", answerTo("a1").getString("result"));
        List<AlarmPlayerTest.LoadingSoundPool> pools = AlarmPlayerTest.LoadingSoundPool.pools;
        assertFalse(pools.get(pools.size() - 1).getResourcePlaybacks(R.raw.alarm_notification).isEmpty());
    }

    @Test
    public void aPhotoIsDroppedUnansweredForNoCommandTakesOne() throws Exception {
        connectedAndStarted(false);
        new AntiThiefSettingsImpl().setPhotoEnabled(true);
        portal.addCommand(OWNER, "m1", "mugshot", "");
        // a reset the owner did not allow, given after it, is answered once the photo went through the queue
        portal.addCommand(OWNER, "r3", "reset", "");
        assertEquals("error", answerTo("r3").getString("result"));
        assertNull(portal.commandResult("m1"));
        // the anti-theft controller took it, as its analytics event tells
        assertTrue(ShadowLog.getLogsForTag(GA.難經本義).stream().anyMatch(log -> log.msg.contains("PortalCommandType:GetPhotoFromDevice")));
    }

    @Test
    @Config(application = BasesUpdateJobsTest.InstalledApplication.class)
    public void aBasesUpdateFromThePortalFetchesTheServersDatabasesAndIsReportedDone() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/updater/server"));
        server.start();
        try {
            connectedAndStarted(false);
            portal.addCommand(OWNER, "u1", "update", "");
            assertEquals("done", answerTo("u1").getString("result"));
            // the databases' date is now the server index's (16 December 2026)
            VirusDbInfo info = KMSApplication.getAntivirus().getVirusDbInfo();
            assertEquals("2026 11 16", info.mYear + " " + info.mMonth + " " + info.mDay);
            // a second update finds nothing new and is reported done too; the slot is free once the first's thread ends
            for (int i = 0; i < 200 && KMSApplication.getInstance().getTaskSlots().isBusy(0); i++) {
                Thread.sleep(50);
            }
            portal.addCommand(OWNER, "u2", "update", "");
            assertEquals("done", answerTo("u2").getString("result"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void switchingPrivacyProtectionOnIsRefusedByTheLicence() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        PPItemsStorage.getInstance().addPhone("+15550222");
        connectedAndStarted(false);
        portal.addCommand(OWNER, "p1", "privacy-on", "");
        assertEquals(UcpCommandError.ErrorLicenseExpired.getError(), answerTo("p1").getInt("error"));
        assertFalse(AppContext.getProfileStore().isEnabled());
    }

    @Test
    public void switchingTheRealTimeProtectionOnIsRefusedByTheLicence() throws Exception {
        connectedAndStarted(false);
        portal.addCommand(OWNER, "v1", "protection-on", "");
        assertEquals(UcpCommandError.ErrorLicenseExpired.getError(), answerTo("v1").getInt("error"));
        assertEquals(MonitorMode.Disabled, AppContext.getEventHandler().getMode());
    }
}
