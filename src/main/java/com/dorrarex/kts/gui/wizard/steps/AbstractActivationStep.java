package com.dorrarex.kts.gui.wizard.steps;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import app.core.ActivationController;
import app.core.ContentNavigator;

/**
 * A wizard step that activates the licence. Requests go out through the controller's handler, and
 * their results come back through the controller to this step's callbacks.
 */
public abstract class AbstractActivationStep extends AbstractWizardStep implements ActivationController.ActivationCallback {
    private static final int DIALOG_INVALID_CODE = 22;

    protected boolean allowSkip = true;
    protected final ActivationController controller;
    protected final ContentNavigator handler;

    public AbstractActivationStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        this.controller = new ActivationController(getActivity(), this);
        this.handler = this.controller;
    }

    /** Runs before the step moves on, once the activation work is done. */
    protected void checkLicenseState() {
    }

    protected void proceedToNext() {
        completeStep();
    }

    protected void onStepFinished() {
        checkLicenseState();
        proceedToNext();
    }

    public boolean isValid() {
        return true;
    }

    protected void showError(int dialogId) {
        showDialog(dialogId);
    }

    protected void showInvalidCodeError() {
        showError(DIALOG_INVALID_CODE);
    }

    /** Builds the step's view again, with its buttons as they were when it was first shown. */
    protected void resetState() {
        fragment.getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
    }

    public void showPremiumDialog() {
    }

    public void sendShowCompoundEvent() {
    }

    /** A request's result code, passed on by the controller. */
    public void onRequestResult(int result) {
    }

    @Override
    public void onActivated() {
        showPremiumDialog();
    }

    @Override
    public void onRenewalNeeded() {
        sendShowCompoundEvent();
    }

    @Override
    public void onActionRequested(int result) {
        onRequestResult(result);
    }

    @Override
    public void onDismiss() {
    }
}
