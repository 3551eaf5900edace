package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evvania.KisMainActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class StatusNotifierTest {
    @Test
    public void theStatusNotificationShowsTheProtectionStateAndOpensTheMainScreen() {
        KMSApplication app = KMSApplication.getInstance();
        // The wizard's final step registers it (in legacy mode) once the licence state is checked.
        StatusNotifier.registerListeners();
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification status = Shadows.shadowOf(nm).getNotification(1);
        assertNotNull(status);
        ShadowNotification shown = Shadows.shadowOf(status);
        assertEquals(app.getString(R.string.app_name), shown.getContentTitle().toString());
        assertNotNull(shown.getContentText());
        assertEquals(KisMainActivity.class.getName(),
                Shadows.shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
