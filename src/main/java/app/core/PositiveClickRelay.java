/*
 * Relays a positive-button click on a dialog as a PositiveButtonClicked event on the app event
 * bus.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class PositiveClickRelay implements DialogInterface.OnClickListener {
    final EventDialog.DialogEntryState state;

    PositiveClickRelay(EventDialog.DialogEntryState dialogEntryState) {
        this.state = dialogEntryState;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Ignores which button was pressed and sends the dialog id with the positive data.
        AppContext.getEventBus().publish(DialogEventType.PositiveButtonClicked.newEvent(this.state.dialogId, this.state.positiveData));
    }
}
