/*
 * Introduces the secret-code setup as a simple step with a logo, title, message and its own button
 * text. Pressing back does not step back; it shows dialog 1, a warning that changes will be lost.
 * The dialog's proceed button finishes the whole activity, and its decline button only dismisses
 * it.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import app.core.ThemedAlertDialog;
import com.evvania.hero.R;

/**
 * Wizard secret code introduction step
 */
public class WizardSecretCodeIntroductionStep extends WizardSimpleStep {
    public WizardSecretCodeIntroductionStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int code) {
        // Only code 1 yields a dialog; any other code returns null.
        switch (code) {
            case 1:
                ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(context);
                builder.setMessage(R.string.str_wizard_at_warning_changes_loss_on_back_message);
                builder.setPositiveButton(R.string.str_wizard_at_warning_changes_loss_on_back_proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the activity, which leaves the wizard entirely rather than just
                        // this step.
                        fragment.getActivity().finish();
                    }
                });
                // A null listener means decline only dismisses the dialog and keeps the user on
                // this step.
                builder.setNegativeButton(R.string.str_wizard_at_warning_changes_loss_on_back_decline, null);
                return builder.create();
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks back as handled, so default back navigation never runs and leaving
        // needs confirmation in the dialog.
        showDialog(1);
        return true;
    }

    @Override
    protected WizardSimpleStepBuilder createBuilder(int type) {
        return new WizardSimpleStepBuilder(inflater, type)
                .setImage(getDrawable(R.drawable.wizard_secret_code_logo))
                .setTitle(getString(R.string.str_wizard_secret_code_intro_title))
                .setMessage(getString(R.string.str_wizard_secret_code_intro))
                .setButtonText(getString(R.string.str_wizard_secret_code_btn_text));
    }
}
