/*
 * Shows a closing wizard page with a Done button and a recommend button. Its image, title and
 * message depend on whether the host WizardActivity runs the anti-theft setup. Done and
 * handleFinish both complete the step and, for anti-theft, also open the settings search, while
 * the recommend button shares the app.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import app.core.SettingTabs;

public class WizardFinishAndShareStep extends WizardSimpleStep {
    /**
     * Fixed at construction, so the page never switches resources during its lifetime.
     */
    private boolean isAtLicense;

    public WizardFinishAndShareStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        // The host activity must be a WizardActivity. The anti-theft wizard selects the "at" resources.
        this.isAtLicense = ((WizardActivity) this.fragment.getActivity()).getWizardType() == WizardType.AntiTheftSetup;
    }

    @Override
    public boolean handleFinish() {
        openShareScreen();
        return true;
    }

    @Override
    protected WizardSimpleStepBuilder createBuilder(int pageId) {
        // Each ternary picks the anti-theft "at" resource or the "pp" one. The button text is the
        // same in both cases.
        return new WizardSimpleStepBuilder(this.inflater, pageId).setImage(loadDrawable(this.isAtLicense ? R.drawable.wizard_at_setup_grey_shield : R.drawable.wizard_pp_share_and_finish_logo)).setTitle(loadString(this.isAtLicense ? R.string.str_wizard_at_finish_and_share_title : R.string.str_wizard_pp_finish_and_share_title)).setMessage(loadString(this.isAtLicense ? R.string.str_wizard_at_finish_and_share : R.string.str_wizard_pp_finish_and_share)).setButtonText(loadString(R.string.str_btn_done)).setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WizardFinishAndShareStep.this.openShareScreen();
            }
        }).setSecondaryButtonText(loadString(R.string.str_btn_recommend_feature)).setSecondaryButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share type is 3 for anti-theft and 2 otherwise.
                Utils.shareApp(WizardFinishAndShareStep.this.fragment.getActivity(), WizardFinishAndShareStep.this.isAtLicense ? 3 : 2);
            }
        });
    }

    private void openShareScreen() {
        // The step is completed before the search screen opens, and the search opens only for
        // anti-theft.
        completeStep();
        if (this.isAtLicense) {
            SettingTabs.openSearch(this.fragment.getActivity(), 2);
        }
    }

    @Override
    public Dialog createDialog(int dialogId) {
        return null;
    }
}
