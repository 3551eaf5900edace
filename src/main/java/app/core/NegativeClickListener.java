package app.core;

import android.content.DialogInterface;

/**
 * The user declined to add the calendar event: the page is told.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final CalendarEventAction owner;

    NegativeClickListener(CalendarEventAction owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendTag("Operation denied by user.");
    }
}
