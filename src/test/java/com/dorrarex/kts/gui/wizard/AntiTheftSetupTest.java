package com.dorrarex.kts.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.standin.ucp.PortalServer;
import com.evvania.KisMainActivity;
import com.evvania.KisMainActivityTest;
import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.runningtask.ConnectToUcpTask;
import com.evvania.selfprotection.DeviceAdmin;
import com.google.android.c2dm.GcmMessageListenerService;
import com.google.android.c2dm.GcmRegistrationIntentService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.core.AntiTheftControllerTest;
import app.core.AppContext;
import app.core.BaseSettingsImpl;
import app.core.PreferenceHelper;
import app.core.SecretCodeState;
import app.core.SettingsRegistry;
import app.core.UcpStatusManager;
import app.core.WatchStatusTest;

/**
 * The anti-theft setup at a later start, from the main screen's Anti-theft button: its steps' next
 * buttons, the sign-in on the portal stand-in, the secret code and device admin, to anti-theft on,
 * which answers the portal's commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.SetUpApplication.class)
public class AntiTheftSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PortalServer portal = new PortalServer();

    @Before
    public void startPortal() throws Exception {
        // the portal manager is the process's; an earlier test's holds that test's receivers
        ReflectionHelpers.setStaticField(UcpStatusManager.class, "instance", null);
        portal.start();
    }

    @After
    public void stop() throws InterruptedException {
        UcpStatusManager.getInstance().setAccount(null);
        portal.stop();
        AntiTheftControllerTest.stopAntiTheft();
        AppStartTest.SetUpApplication.finish();
    }

    private static void press(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
        AppStartTest.deliverTheEvents();
    }

    @Test
    public void theMainScreensAntiTheftButtonLeadsThroughTheSetupToAntiTheftOnAnsweringThePortalsLocate() throws Exception {
        // the owner's portal account, made earlier; with Play services on the phone, the registration
        // service that the app's start started gives the app its push token
        assertEquals(0, new ConnectToUcpTask("owner@example.org", "secret", false).close());
        UcpStatusManager.getInstance().setAccount(null);
        WatchStatusTest.installPlayServices();
        Intent registration = shadowOf(app).getNextStartedService();
        while (registration != null && !GcmRegistrationIntentService.class.getName().equals(registration.getComponent().getClassName())) {
            registration = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the app's start started the registration service", registration);
        Robolectric.buildService(GcmRegistrationIntentService.class, registration).create().startCommand(0, 1);
        for (int i = 0; i < 200 && PreferenceHelper.getString().isEmpty(); i++) {
            Thread.sleep(50);
        }

        KisMainActivity main = KisMainActivityTest.openMainScreen();
        KisMainActivityTest.tapMenuButton(main, R.string.kis_menu_anti_theft_portal);
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.str_btn_continue), ((TextView) wizard.findViewById(R.id.wizard_button)).getText().toString());
        press(wizard, R.id.wizard_button);
        // the user allows the permissions the step asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(wizard).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        wizard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        press(wizard, R.id.sign_button);
        ((EditText) wizard.findViewById(R.id.email)).setText("owner@example.org");
        ((EditText) wizard.findViewById(R.id.password)).setText("secret");
        press(wizard, R.id.btnNext);
        for (int i = 0; i < 200 && wizard.findViewById(R.id.wizard_button) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("signed in on the portal", UcpStatusManager.getInstance().isRegistered());

        press(wizard, R.id.wizard_button);
        ((EditText) wizard.findViewById(R.id.CodeText01)).setText("1234");
        ((EditText) wizard.findViewById(R.id.CodeText02)).setText("1234");
        press(wizard, R.id.SaveButton);
        assertTrue(SecretCodeState.isCodeSet());

        // the system's device admin screen: the user activates the app
        press(wizard, R.id.wizard_button);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.str_wizard_at_finish_and_share_title), ((TextView) wizard.findViewById(R.id.wizard_title)).getText().toString());
        press(wizard, R.id.wizard_button);
        for (int i = 0; i < 200 && !wizard.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(wizard.isFinishing());
        assertTrue("anti-theft is on", SettingsRegistry.getQuaternarySettings().isHidden());
        assertTrue(((BaseSettingsImpl) AppContext.getDataSource()).isComponentStarted());

        // the owner allows locating; a locate given on the portal is pushed to the phone
        AppContext.getDataSource().setLocationEnabled(true);
        AppStartTest.grantTheManifestsPermissions(app);
        portal.addCommand("owner@example.org", "l1", "locate", "");
        Robolectric.buildService(GcmMessageListenerService.class).create().get().onMessageReceived("portal", new Bundle());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        for (int i = 0; i < 200 && portal.commandResult("l1") == null; i++) {
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
            Thread.sleep(50);
        }
        JSONObject answer = portal.commandResult("l1");
        assertEquals("position", answer.getString("result"));
        assertEquals(48.85, answer.getDouble("latitude"), 0);
        assertEquals(2.35, answer.getDouble("longitude"), 0);
    }
}
