package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

/** Shows and cancels the app's notifications, on the app's own channel. */
public final class NotificationHelper {
    static final String CHANNEL_ID = "app";

    private NotificationHelper() {
    }

    public static void showNotification(int id, NotificationFactory.NotificationSpec spec) {
        NotificationManager manager = manager(spec.context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    spec.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, spec.build());
    }

    public static void cancelNotification(int id) {
        manager(KMSApplication.getInstance()).cancel(id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
