/*
 * Turns a neutral-button click into a NeutralButtonClicked event on the app event bus, carrying
 * the entry name and value from the captured dialog entry state.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.dialog.DialogEventType;

class NeutralButtonListener implements DialogInterface.OnClickListener {
    final EventDialogFragment.DialogEntryState state;

    NeutralButtonListener(EventDialogFragment.DialogEntryState aState) {
        state = aState;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        AppContext.getEventBus().publish(DialogEventType.NeutralButtonClicked.newEvent(state.entryName, state.entryValue));
    }
}
