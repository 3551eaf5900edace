/*
 * Holds a dialog ID, a dialog event type and a value, all passed to AbstractHolder.
 */
package app.core;

import com.evvania.gui.dialog.DialogEventType;

public final class DialogEventValue extends AbstractHolder<String, DialogEventType> {

    public DialogEventValue(String dialogID, DialogEventType eventType, Object value) {
        super(dialogID, eventType, value);
    }
}
