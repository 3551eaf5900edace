package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvania.KisMainActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StatusNotifierTest {
    @Test
    public void theAppsStartShowsTheProtectionStateWhichOpensTheMainScreen() {
        KMSApplication app = KMSApplication.getInstance();
        app.initialize();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification status = shadowOf(notifications).getNotification(1);
        assertNotNull("posted on a channel the app made", notifications.getNotificationChannel(status.getChannelId()));
        assertEquals(app.getString(R.string.app_name), shadowOf(status).getContentTitle());
        // the issues the protection has, as the main screen lists them
        int issues = AppContext.getNetworkMonitor().getIssueCount();
        assertTrue(issues > 1);
        assertTrue(shadowOf(status).getContentText().toString().startsWith(issues + " "));
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(KisMainActivity.class.getName(), shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theCountShownRightAfterAChangeIsTheCurrentOne() throws Exception {
        KMSApplication app = KMSApplication.getInstance();
        app.initialize();
        int before = AppContext.getNetworkMonitor().getIssueCount();
        // the user switches web protection on from its setup screen, the device's running task
        Intent intent = SafeBrowsingActivity.createIntent(app, false);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        SafeBrowsingActivity setup = Robolectric.buildActivity(SafeBrowsingActivity.class, intent).setup().get();
        setup.findViewById(R.id.wizard_button).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && AppContext.getNetworkMonitor().getIssueCount() == before; i++) {
            Thread.sleep(50);
        }
        int now = AppContext.getNetworkMonitor().getIssueCount();
        assertEquals("the web protection issue is gone", before - 1, now);
        AppStartTest.deliverTheEvents();
        assertTrue(shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString().startsWith(now + " "));
    }
}
