/*
 * Shows a simple wizard step introducing PP, with a banner image, a title and a message that
 * depends on permission state. Its next action asks for the PP permissions instead of moving on
 * directly.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import app.core.AppContext;
import app.core.PermissionUtils;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * Wizard PP introduction step
 */
public class WizardPPIntroductionStep extends WizardSimpleStep {

    public WizardPPIntroductionStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int code) {
        return null;
    }

    @Override
    protected WizardSimpleStepBuilder createBuilder(int type) {
        // The grant-permissions text appears only when the profile store requires a permission
        // check and at least one of ppPermissions is not yet granted; otherwise the welcome text
        // is shown.
        final String text = AppContext.getProfileStore().isPermissionCheckRequired() && !PermissionUtils.hasPermissions(KMSApplication.appContext, PermissionUtils.ppPermissions)
                ? getString(R.string.str_wizard_setup_pp_grant_permissions)
                : getString(R.string.str_wizard_setup_pp_welcome_text);

        return new WizardSimpleStepBuilder(inflater, type)
                .setImage(getDrawable(R.drawable.banner_hide_contacts))
                .setTitle(getString(R.string.str_wizard_setup_pp_welcome_title))
                .setMessage(text);
    }

    @Override
    public void onNext() {
        // Replaces the default advance, so moving past this step is left to requestPermissions.
        requestPermissions(PermissionUtils.ppPermissions);
    }
}
