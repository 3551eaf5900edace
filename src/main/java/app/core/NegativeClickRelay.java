/*
 * Relays a negative-button click on a dialog as a NegativeButtonClicked event on the app event
 * bus.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class NegativeClickRelay implements DialogInterface.OnClickListener {
    final EventDialog.DialogEntryState state;

    NegativeClickRelay(EventDialog.DialogEntryState dialogEntryState) {
        this.state = dialogEntryState;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Ignores which button was pressed and sends the dialog id with the negative data.
        AppContext.getEventBus().publish(DialogEventType.NegativeButtonClicked.newEvent(this.state.dialogId, this.state.negativeData));
    }
}
