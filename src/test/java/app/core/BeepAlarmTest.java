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
import com.evvania.wear.WearListenerService;
import com.google.android.gms.wearable.WearableListenerService;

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

    /** What Play services does with a message from the watch: binds the app's listener and hands it on. */
    private static void watchSends(String path) {
        Intent bind = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION);
        WearableListenerService.u96e3u7d93u672cu7fa9 listener = (WearableListenerService.u96e3u7d93u672cu7fa9)
                Robolectric.buildService(WearListenerService.class, bind).create().get().onBind(bind);
        listener.onMessageReceived(new DataRecord2(1, 7, path, null, "watch"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWatchStartsTheBeepAndItsNotificationOrScreenStopsIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BeepAlarm beep = BeepAlarm.getInstance();

        watchSends("/other");
        assertFalse(beep.isActive());
        watchSends("/find_phone");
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

        watchSends("/find_phone");
        StopBeepActivity again = Robolectric.buildActivity(StopBeepActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.stop_beep_button).performClick();
        assertFalse(beep.isActive());
        assertNull(shadowOf(notifications).getNotification(14));
    }
}
