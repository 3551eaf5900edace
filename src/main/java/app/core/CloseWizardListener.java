/*
 * Dialog button listener that, whichever button is pressed, publishes a CloseWizard final-step
 * event on the application event bus.
 */
package app.core;

import android.content.DialogInterface;

import com.dorrarex.kts.gui.wizard.events.WizardFinalStepEventType;

final class CloseWizardListener implements  DialogInterface.OnClickListener{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppContext.getEventBus().publish(new WizardFinalStepEventWrapper(WizardFinalStepEventType.CloseWizard));
    }
}
