package com.evvania.ipm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.core.IpmActionMessage;
import app.core.IpmMessage2;
import app.core.ScheduleStore;
import app.core.SettingsRegistry;

@RunWith(RobolectricTestRunner.class)
public class IpmMessageScreensTest {
    /**
     * Messages are notified once the main wizard has finished, as it marks in the app's flags; the
     * app's task is the running one and a browser is installed, as on a device.
     */
    @Before
    public void likeADevice() {
        SettingsRegistry.getOctonarySettings().enable();
        KMSApplication app = KMSApplication.getInstance();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ShowIpmMessageActivity.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** The finished setup is forgotten: a later test's app starts as at a first start. */
    @After
    public void forgetTheSetup() {
        AppStartTest.SetUpApplication.forgetTheSettings();
    }

    /** The screen that the app's notification of the given message opens. */
    private static Intent postedIntent(String title) {
        KMSApplication app = KMSApplication.getInstance();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(Shadows.shadowOf(notification).getContentTitle()))) {
                return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification of " + title);
    }

    @Test
    public void aStoredNewsMessageIsNotifiedAndShownInTheMessageScreen() {
        KMSApplication app = KMSApplication.getInstance();
        long news = app.getNotificationManager().computeSize(new IpmMessage2(-1L, IpmMessageSeverityEnum.SeverityMedium,
                "New version", "Update now", "file:///news/index.html", MessageContentType.ContentUrl, true, false, "news-1"));
        assertNotNull(app.getScheduleStore().findTask(news));

        ShowIpmMessageActivity screen = Robolectric.buildActivity(ShowIpmMessageActivity.class, postedIntent("New version")).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void aMessagePickedFromTheListStaysShownAfterAPause() {
        KMSApplication app = KMSApplication.getInstance();
        app.getNotificationManager().computeSize(new IpmMessage2(-1L, IpmMessageSeverityEnum.SeverityMedium,
                "New version", "Update now", "file:///news/index.html", MessageContentType.ContentUrl, true, false, "news-1"));
        long picked = app.getNotificationManager().computeSize(new IpmMessage2(-1L, IpmMessageSeverityEnum.SeverityMedium,
                "Tips", "Stay safe", "file:///news/tips.html", MessageContentType.ContentUrl, true, false, "news-2"));

        ActivityController<ShowIpmMessageActivity> controller = Robolectric.buildActivity(ShowIpmMessageActivity.class,
                postedIntent("New version")).setup();
        ShowIpmMessageActivity screen = controller.get();
        screen.onHomeSelected();
        screen.onNewsSelected(app.getScheduleStore().findTask(picked));
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        Bundle shown = screen.getSupportFragmentManager().findFragmentById(R.id.container).getArguments();
        long shownMessage = 0;
        for (String key : shown.keySet()) {
            if (shown.get(key) instanceof IpmMessage2) {
                shownMessage = ((IpmMessage2) shown.get(key)).timestamp;
            }
        }
        assertEquals(picked, shownMessage);
    }

    @Test
    public void aLicenceMessageIsNotifiedShownAndClosedAsRead() {
        KMSApplication app = KMSApplication.getInstance();
        ScheduleStore store = app.getScheduleStore();
        long licence = app.getNotificationManager().computeSize(new IpmActionMessage(-1L, IpmMessageSeverityEnum.SeverityHigh,
                "Renew", "Your licence ends soon", "file:///licence/index.html", "Renew now", "Renew",
                IpmButtonActionType.OpenCustomUri, "https://example.com/renew", "licence-1", true));

        IpmLicenseNotificationActivity screen = Robolectric.buildActivity(IpmLicenseNotificationActivity.class, postedIntent("Renew"))
                .setup().get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.dialog_action_button).performClick();

        assertTrue(screen.isFinishing());
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("example.com", opened.getData().getHost());
        assertFalse(store.findSchedule(licence).dismissable);
    }
}
