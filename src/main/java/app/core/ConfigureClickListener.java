/*
 * Click handler for the primary button of ProtectionConfigStep: it opens HiddenContactsActivity
 * and then completes that step.
 */
package app.core;

import android.app.Activity;
import android.view.View;

class ConfigureClickListener implements View.OnClickListener {
	final ProtectionConfigStep step;

	ConfigureClickListener(ProtectionConfigStep step) {
		this.step = step;
	}

	@Override
	public void onClick(View view) {
		Activity activity = step.fragment.getActivity();

		activity.startActivity(HiddenContactsActivity
				.createIntent(step.context, true));
		// The step completes right after the activity is started; it does not wait for a result.
		step.completeStep();
	}
}
