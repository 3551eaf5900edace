/*
 * Bridges code entry to the app event bus by publishing a new event from the dialog's current
 * eventType.
 */
package app.core;

class EnterCodeListener implements EnterCodeCallback
{
    final EnterCodeDialog dialog;

    EnterCodeListener(EnterCodeDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onCodeEntered()
        {
            // Post passed event
        AppContext.getEventBus().publish(this.dialog.eventType.newEvent());
    }
}
