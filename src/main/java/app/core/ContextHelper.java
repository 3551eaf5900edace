package app.core;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

/**
 * What the device can do for an ad page.
 */
public class ContextHelper {
    private final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    /**
     * Whether an app can take a new calendar event.
     */
    public boolean isSupported() {
        Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.dir/event");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
