/*
 * Simple wizard step with an image, a title, a message and two buttons; the primary button goes
 * through ConfigureClickListener, which opens HiddenContactsActivity, and the secondary through
 * SkipClickListener, which only completes the step.
 */
package app.core;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.WizardSimpleStep;
import com.evvania.hero.R;

public class ProtectionConfigStep extends WizardSimpleStep {
	public ProtectionConfigStep(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	protected WizardSimpleStepBuilder createBuilder(int stepId) {
		return (new WizardSimpleStepBuilder(inflater, stepId)
				.setImage(getDrawable(R.drawable.wizard_pp_configure_logo))
				.setTitle(getString(R.string.str_wizard_pp_configuration_title))
				.setMessage(getString(R.string.str_wizard_pp_configuration))
				.setButtonText(getString(R.string.str_wizard_pp_select_btn)).setButtonListener(new ConfigureClickListener(this))
				.setSecondaryButtonText(getString(R.string.str_wizard_pp_skip)).setSecondaryButtonListener(new SkipClickListener(this)));
	}

	@Override
	public Dialog onCreateDialog(int id) {
		return null;
	}

}
