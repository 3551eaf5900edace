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
        showNotification(null, id, spec);
    }

    /**
     * A tag keeps notifications of one kind apart from others with the same id.
     */
    public static void showNotification(String tag, int id, NotificationFactory.NotificationSpec spec) {
        NotificationManager manager = manager(spec.context);
        createChannel(manager, spec.context);
        manager.notify(tag, id, spec.build());
    }

    /** The app's channel, without which a notification posted on API 26 and later does not show. */
    static void createChannel(NotificationManager manager, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void cancelNotification(int id) {
        cancelNotification(null, id);
    }

    public static void cancelNotification(String tag, int id) {
        manager(KMSApplication.getInstance()).cancel(tag, id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
