/*
 * Publishes a PositiveButtonClicked event with the dialog's id and positive data when the dialog
 * button is clicked.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final EventDialog.DialogEntryState state;

    PositiveClickListener(EventDialog.DialogEntryState dialogEntryState) {
        this.state = dialogEntryState;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored; the event is built from the state captured at construction.
        AppContext.getEventBus().publish(DialogEventType.PositiveButtonClicked.newEvent(this.state.dialogId, this.state.positiveData));
    }
}
