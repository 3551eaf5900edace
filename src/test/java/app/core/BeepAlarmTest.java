package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvania.hero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BeepAlarmTest {

    @Test
    public void theBeepStopsFromItsNotificationOrItsScreen() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BeepAlarm beep = BeepAlarm.getInstance();

        beep.start();
        assertTrue(beep.isActive());
        Notification shown = shadowOf(notifications).getNotification(14);
        assertNotNull(shown);
        assertEquals(app.getString(R.string.str_beeping_notification_title), shadowOf(shown).getContentTitle().toString());
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(StopBeepActivity.class.getName(), launched.getComponent().getClassName());
        ActivityController<StopBeepActivity> screen = Robolectric.buildActivity(StopBeepActivity.class, launched).setup();

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(beep.isActive());
        assertNull(shadowOf(notifications).getNotification(14));
        assertTrue(screen.get().isFinishing());

        beep.start();
        StopBeepActivity again = Robolectric.buildActivity(StopBeepActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.stop_beep_button).performClick();
        assertFalse(beep.isActive());
        assertNull(shadowOf(notifications).getNotification(14));
    }
}
