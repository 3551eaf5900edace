package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dorrarex.standin.ucp.PortalServer;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Issue 11, job 3: the portal account screens the issues list opens, against the portal stand-in
 * that the setting ucp.portal names.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalAccountTest {
    private final PortalServer portal = new PortalServer();

    @Before
    public void startPortal() throws Exception {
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
    public void signingInToAnAccountMadeOnThePortalConnectsTheApp() throws Exception {
        // The account was made on the portal's web site.
        HttpURLConnection web = (HttpURLConnection) new URL(portal.url() + "/account/create").openConnection();
        web.setDoOutput(true);
        try (OutputStream out = web.getOutputStream()) {
            out.write("{\"login\":\"owner@example.org\",\"password\":\"secret\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, web.getResponseCode());

        UcpContainerActivity container = Robolectric.buildActivity(UcpContainerActivity.class).setup().get();
        container.findViewById(R.id.sign_button).performClick();
        Intent next = shadowOf(container).getNextStartedActivity();
        UcpConnectionActivity screen = Robolectric.buildActivity(UcpConnectionActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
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
}
