/*
 * Walks the user through granting device-administrator rights. The button disables itself, then
 * either goes straight to the result handler when admin is already on, or asks the system with
 * request code 0. onActivityResult moves the wizard on once admin is enabled and otherwise
 * re-enables the button for another try.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evvania.hero.R;

import app.core.DeviceAdminHelper;

public class WizardDeviceAdminStep extends WizardSimpleStep {
	/**
	 * Assigned in createView; the click listener and onActivityResult both need it set.
	 */
	private View wizardButton;

	public WizardDeviceAdminStep(LayoutInflater layoutInflater, Fragment fragment) {
		super(layoutInflater, fragment);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	protected WizardSimpleStepBuilder createBuilder(int orientation) {
		return new WizardSimpleStepBuilder(inflater, orientation)
				.setImage(getDrawable(R.drawable.ico_wizard_device_admin))
				.setTitle(getString(R.string.str_wizard_device_admin_title))
				.setMessage(getString(R.string.str_wizard_device_admin_text))
				.setButtonText(getString(R.string.str_device_admin_setup_continue_btn))
				.setButtonListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabled first so that repeated taps cannot send more requests while one
						// is pending.
						wizardButton.setEnabled(false);
						if (DeviceAdminHelper.isDeviceAdminEnabled(context))
							onActivityResult(0, 0, null);
						else
							DeviceAdminHelper.requestDeviceAdmin(fragment.getActivity(), 0);
					}
				});
	}

	@Override
	public View createView(int orientation) {
		View view = super.createView(orientation);
		wizardButton = view.findViewById(R.id.wizard_button);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// resultCode is ignored; the real admin state decides whether to advance.
			if (DeviceAdminHelper.isDeviceAdminEnabled(context)) {
				onNextPressed();
			} else
				wizardButton.setEnabled(true);
			break;
		}
	}

	@Override
	public int getLayoutRes(int orientation) {
		// Picks the white landscape or portrait variant of the simple-step layout.
		if (isLandscape(orientation))
			return R.layout.wizard_simple_step_white_land;
		return R.layout.wizard_simple_step_white;
	}
}
