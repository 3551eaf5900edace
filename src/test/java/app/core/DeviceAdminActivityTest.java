package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.issues.DeviceAdminInactiveIssue;
import com.evvania.selfprotection.DeviceAdmin;
import com.evvania.kmsshared.AppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdminActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, DeviceAdmin.class);

    private void adminChanged(String action) {
        app.sendBroadcast(new Intent(action).setComponent(admin));
        ShadowLooper.idleMainLooper();
        AppStartTest.deliverTheEvents();
    }

    @Before
    @After
    public void reset() {
        SettingsStore settings = SettingsRegistry.getQuaternarySettings();
        settings.setHidden(false);
        settings.saveAll();
    }

    @Test
    public void removingTheAppTurnsDeviceAdminOffRaisesItsIssueAndOpensTheSystemUninstall() {
        // anti-theft is on (as the wizard leaves it) and the main screen lists the issues
        SettingsStore settings = SettingsRegistry.getQuaternarySettings();
        settings.setHidden(true);
        settings.saveAll();
        IssueSource issues = AppContext.getNetworkMonitor();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        adminChanged(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        assertNull(issues.getIssueById(DeviceAdminInactiveIssue.classKey));

        DeviceAdminActivity screen = Robolectric.buildActivity(DeviceAdminActivity.class).setup().get();
        String text = ((TextView) screen.findViewById(R.id.infoText)).getText().toString();
        assertFalse(app.getString(R.string.str_uninstall_text).equals(text));
        screen.findViewById(R.id.next).performClick();
        assertFalse(DeviceAdminHelper.isDeviceAdminEnabled(app));
        adminChanged(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        assertNotNull(issues.getIssueById(DeviceAdminInactiveIssue.classKey));

        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(app.getPackageName(), uninstall.getData().getSchemeSpecificPart());
    }
}
