package com.dorrarex.kts.gui.wizard;

import app.core.StepList;
import app.core.WizardFlows;

/**
 * The wizards WizardActivity can run. Each builds its own step list; the step counter is shown
 * only for the wizards a user walks through on first start.
 */
public enum WizardType {
    Main(true),
    Agreements(true),
    AntiTheftSetup(false),
    PPSetup(false),
    UcpRegistration(false),
    UcpSignInRegistrationShort(false),
    UcpSignUpRegistrationShort(false);

    private final boolean stepCounterVisible;

    WizardType(boolean stepCounterVisible) {
        this.stepCounterVisible = stepCounterVisible;
    }

    public boolean isStepCounterVisible() {
        return stepCounterVisible;
    }

    public StepList createSteps() {
        switch (this) {
            case Main:
                return WizardFlows.createStartFlow();
            case Agreements:
                return WizardFlows.createAlternateFlow();
            case AntiTheftSetup:
                return WizardFlows.createActivationFlow();
            case PPSetup:
                return WizardFlows.createRecoveryFlow();
            case UcpSignInRegistrationShort:
            case UcpSignUpRegistrationShort:
                // The portal's short wizard (UcpConnectionActivity, no WizardActivity) is the
                // registration step (9) alone; the activity picks its sign-in or sign-up page.
                StepList steps = new StepList(false);
                steps.add(9, false);
                return steps;
            default:
                return WizardFlows.createWebFlow();
        }
    }
}
