package app.core;

import android.app.Notification;

/** Holds the notification builder a style is applied to. */
interface BuilderProvider {
    Notification.Builder getBuilder();
}
