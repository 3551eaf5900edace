/*
 * Shows the anti-theft introduction page with a banner, a title and a message, and asks for the
 * anti-theft permissions when Next is pressed.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.evvania.hero.R;

import app.core.PermissionUtils;
import app.core.SettingsRegistry;

public class WizardAntiTheftIntroductionStep extends WizardSimpleStep {
	public WizardAntiTheftIntroductionStep(LayoutInflater layoutInflater, Fragment fragment) {
		super(layoutInflater, fragment);
	}

	@Override
	protected WizardSimpleStepBuilder createBuilder(int orientation) {
		// The grant-permission text is shown only when the quaternary setting is enabled and the
		// permissions are not all held; otherwise the welcome text is shown.
		String message = (SettingsRegistry.getQuaternarySettings().isEnabled()) && (!PermissionUtils.hasPermissions(context,
				PermissionUtils.atPermissions)) ? getString(R.string.str_wizard_setup_anti_theft_grant_permission)
				: getString(R.string.str_wizard_setup_anti_theft_welcome_text);
		
		return new WizardSimpleStep.WizardSimpleStepBuilder(inflater, orientation)
				.setImage(getDrawable(R.drawable.banner_antithief_map))
				.setTitle(getString(R.string.str_wizard_setup_anti_theft_welcome_title))
				.setMessage(message);
	}

	@Override
	public void onNextPressed() {
		// Pressing next asks for the anti-theft permissions; the step advances once they are held.
		requestPermissions(PermissionUtils.atPermissions);
	}
}
