package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.standin.ucp.PortalServer;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.hero.R;
import com.evvania.issues.AntiThiefAccountNotValidatedIssue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.CheckUcpAccountRegistrationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The portal account screens the issues list opens, against the portal stand-in
 * that the setting ucp.portal names.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalAccountTest {
    private final PortalServer portal = new PortalServer();

    @Before
    public void startPortal() throws Exception {
        // The portal manager is the process's; one made under an earlier test's application holds
        // receivers of that application.
        ReflectionHelpers.setStaticField(UcpStatusManager.class, "instance", null);
        portal.start();
        // The app's screens are the running task, as the system reports it to ForegroundMonitor.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(KMSApplication.getInstance(), UcpContainerActivity.class);
        shadowOf((ActivityManager) KMSApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @After
    public void stopPortal() {
        UcpStatusManager.getInstance().setAccount(null);
        portal.stop();
    }

    @Test
    public void anAccountCreatedFromThePortalScreenConnectsTheApp() throws Exception {
        UcpContainerActivity container = Robolectric.buildActivity(UcpContainerActivity.class).setup().get();
        container.findViewById(R.id.create_button).performClick();
        Intent next = shadowOf(container).getNextStartedActivity();
        UcpConnectionActivity screen = Robolectric.buildActivity(UcpConnectionActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.str_wizard_ucp_registration_main_title_create),
                ((TextView) screen.findViewById(R.id.TextTitle)).getText().toString());
        ((EditText) screen.findViewById(R.id.email)).setText("owner@example.org");
        ((EditText) screen.findViewById(R.id.password)).setText("secret");
        screen.findViewById(R.id.btnNext).performClick();
        long until = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (!screen.isFinishing() && System.currentTimeMillis() < until);
        assertTrue("the app is connected to the portal", UcpStatusManager.getInstance().isRegistered());
        assertTrue("the signed-in wizard closes", screen.isFinishing());
        assertTrue("the account screen closes once connected", container.isFinishing());

        // The portal holds no licence for the account: it is not validated, and its check (event
        // 18) asks the portal again.
        ShadowLooper.idleMainLooper();
        assertNotNull(AppContext.getNetworkMonitor().getIssueById(AntiThiefAccountNotValidatedIssue.classKey));
        long asked = SettingsRegistry.getUndenarySettings().getTimeout();
        Thread.sleep(5);
        new CheckUcpAccountRegistrationEvent().onStartEvent();
        assertTrue(SettingsRegistry.getUndenarySettings().getTimeout() > asked);
    }

    @Test
    public void withoutALicenceTheWizardsCreateButtonOpensTheLicencesActivationInstead() {
        // The portal wizard, as the portal's ready notification opens it.
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class,
                WizardActivity.createIntent(KMSApplication.getInstance())).setup().get();
        ShadowLooper.idleMainLooper();
        wizard.findViewById(R.id.create_button).performClick();
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("the licence's activation step", 26, Robolectric.buildActivity(WizardActivity.class, next).create().get().getSavedStepState());
        assertFalse(UcpStatusManager.getInstance().isRegistered());
    }
}
