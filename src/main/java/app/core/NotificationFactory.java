package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/** Describes the app's notifications. */
public final class NotificationFactory {

    private NotificationFactory() {
    }

    /** What a notification shows and what tapping it does. */
    public static class NotificationSpec {
        final Context context;
        private final NotificationCompat.Builder builder;

        public NotificationSpec(Context context) {
            this.context = context;
            this.builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID);
        }

        public NotificationSpec setIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public NotificationSpec setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public NotificationSpec setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public NotificationSpec setTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public NotificationSpec setText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public NotificationSpec setIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public NotificationSpec setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        /** A high-priority notification is shown at the top and may pop up. */
        public NotificationSpec setHighPriority(boolean high) {
            builder.setPriority(high ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
            return this;
        }

        public NotificationSpec setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public NotificationSpec setProgress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public NotificationSpec setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        Notification build() {
            return builder.build();
        }
    }
}
