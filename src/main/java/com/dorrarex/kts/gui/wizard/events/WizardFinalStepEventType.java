package com.dorrarex.kts.gui.wizard.events;

/**
 * Events for the wizard's final step. CloseWizard asks it to finish the wizard.
 */
public enum WizardFinalStepEventType {
    CloseWizard
}
