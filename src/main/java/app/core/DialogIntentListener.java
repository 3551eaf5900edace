/*
 * Dialog button handler that ignores which button was pressed, asks its CalendarEventAction for an
 * intent, and starts it on that action's context through AdLogger's request factory.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

class DialogIntentListener implements DialogInterface.OnClickListener {
    final CalendarEventAction owner;

    DialogIntentListener(CalendarEventAction owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = this.owner.buildIntent();
        AdLogger.getRequestFactory().startActivitySafely(this.owner.context, intent);
    }
}
