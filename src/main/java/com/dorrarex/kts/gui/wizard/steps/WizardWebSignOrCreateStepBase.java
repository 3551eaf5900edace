/*
 * Provides a base screen offering to sign in to or create a portal account. Subclasses supply the
 * layout through getLayoutRes, and createView wires its sign and create buttons to onClick. Sign
 * in always runs performAction(1). Create runs performAction(2) only while protection is active
 * and otherwise opens licence activation. In portal mode 1 each button also sends an analytics
 * event first. onShow clears the step flags when no active authorization data exists.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import app.core.MobileStatusStorage;
import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * Base wizard sign in or create account screen
 */
public abstract class WizardWebSignOrCreateStepBase extends AbstractWizardStep implements View.OnClickListener {

    public WizardWebSignOrCreateStepBase(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int code) {
        return null;
    }

    @Override
    public View createView(int type) {
        // The subclass layout must contain sign_button and create_button, or the findViewById
        // results are null.
        final View v = inflater.inflate(getLayoutRes(), null);
        v.findViewById(R.id.sign_button).setOnClickListener(this);
        v.findViewById(R.id.create_button).setOnClickListener(this);
        return v;
    }

    @Override
    public void onShow() {
        super.onShow();

        // Only a missing authorization sets the flags to 0; otherwise they are left as they were.
        boolean hasActiveAutorizationData = KMSApplication.hasActiveAuthorizationData();
        if (!hasActiveAutorizationData) {
            setStepFlags(0);
        }
    }

    @Override
    public void onClick(final View view) {
        // Requires the fragment to be hosted by a WizardActivity, since the portal mode is read
        // from it.
        WizardActivity wizardActivity = ((WizardActivity)fragment.getActivity());
        switch (view.getId()) {
            case R.id.sign_button:
                if (wizardActivity.getWebPortalMode() == 1) {
                    GA.難經本義(GA.MwOpenATPortalMode.HaveAccount);
                }
                performAction(1);

                break;
            case R.id.create_button:
                if (wizardActivity.getWebPortalMode() == 1) {
                    GA.難經本義(GA.MwOpenATPortalMode.CreateAccount);
                }

                // Active protection counts as a valid licence here; without it the create action
                // is replaced by licence activation.
                boolean isLicenceValid = MobileStatusStorage.isProtectionActive();
                if (isLicenceValid) {
                    performAction(2);
                } else {
                    handleInvalidLicence();
                }

                break;
        }
    }

    /**
     * A portal account is created only under an active licence: without one the licence's
     * activation opens, as the main screen's ShowCompound event opens it.
     */
    private void handleInvalidLicence() {
        WizardActivity.startCompound(getActivity());
    }

    @Override
    public boolean handleKey(int keyCode, int event) {
        return false;
    }

    public abstract int getLayoutRes();
}
