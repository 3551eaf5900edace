/*
 * Holds one WizardFinalStepEventType value by passing it to the Holder base class.
 */
package app.core;

import com.dorrarex.kts.gui.wizard.events.WizardFinalStepEventType;

/**
 * Wrapper for {@link WizardFinalStepEventType}.
 */

public class WizardFinalStepEventWrapper extends Holder<WizardFinalStepEventType> {

    public WizardFinalStepEventWrapper(WizardFinalStepEventType value) {
        super(value);
    }
}
