package com.dorrarex.kts.gui.settings.panels;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.gui.controls.licensing.EnterActivationCodeControl;
import com.evvania.licensing.ActivationType;

import app.core.ActivationController;
import app.core.ActivationHelper;
import app.core.LicenseController2;

/**
 * Panel 17 of the licence settings: an activation code is typed and sent to the licence server, as
 * the wizard's code step does. The answer comes back through the activation controller; an
 * activated licence returns to the licence panel (16).
 */
public class ActivationCodeEnterPanel extends LicenseActivationPanel
        implements EnterActivationCodeControl.CodeEnterListener, ActivationController.ActivationCallback {
    private final ActivationController controller;
    private EnterActivationCodeControl enterCodeControl;

    public ActivationCodeEnterPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        this.controller = new ActivationController(fragment.getActivity(), this);
    }

    @Override
    protected View createContentView(ViewGroup viewGroup) {
        this.enterCodeControl = new EnterActivationCodeControl(this.context, null);
        this.enterCodeControl.setOnCodeEnteredListener(this);
        this.contentView = this.enterCodeControl;
        return this.contentView;
    }

    @Override
    public void onCodeEntered(String code, String additionalData) {
        // An activation already running shows error 19 and sends nothing; so does an empty code.
        if (ActivationHelper.isActive()) {
            showDialog(19);
        } else if (code.length() > 0) {
            LicenseController2.setCurrentActivation(ActivationType.InputCodeByHand);
            ActivationHelper.sendRequest(this.controller.getHandler(), code, additionalData);
        }
    }

    @Override
    public void onEnterCodeModeChanged(EnterActivationCodeControl.EnterCodeMode mode) {
    }

    @Override
    public void onActivated() {
        showStep(16);
    }

    @Override
    public void onActionRequested(int result) {
        // A code the server refuses (622, 624) shows dialog 0 and clears the field, as in the wizard.
        if (result == 622 || result == 624) {
            showDialog(0);
            this.enterCodeControl.clear();
        }
    }

    @Override
    public void onRenewalNeeded() {
    }

    @Override
    public void onDismiss() {
    }
}
