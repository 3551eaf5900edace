/*
 * Publishes a NegativeButtonClicked event with the dialog's id and negative data when the dialog
 * button is clicked.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class NegativeClickListener2 implements DialogInterface.OnClickListener {
    final EventDialog.DialogEntryState state;

    NegativeClickListener2(EventDialog.DialogEntryState dialogEntryState) {
        this.state = dialogEntryState;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored; the event is built from the state captured at construction.
        AppContext.getEventBus().publish(DialogEventType.NegativeButtonClicked.newEvent(this.state.dialogId, this.state.negativeData));
    }
}
