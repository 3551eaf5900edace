package com.evvania.gui.dialog;

import app.core.DialogEventValue;

/**
 * Button clicks of the app's dialogs, published on the event bus with the dialog's id and the
 * data the button carries.
 */
public enum DialogEventType {
    PositiveButtonClicked,
    NegativeButtonClicked,
    NeutralButtonClicked;

    public DialogEventValue newEvent(String dialogId, Object data) {
        return new DialogEventValue(dialogId, this, data);
    }
}
