/*
 * Publishes a NeutralButtonClicked event on the app event bus when the neutral button is clicked,
 * using the name and value held in the captured entry state.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class NeutralButtonListenerCopy implements DialogInterface.OnClickListener {
    final EventDialogFragment.DialogEntryState state;

    NeutralButtonListenerCopy(EventDialogFragment.DialogEntryState aState) {
        state = aState;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        AppContext.getEventBus().publish(DialogEventType.NeutralButtonClicked.newEvent(state.entryName, state.entryValue));
    }
}
