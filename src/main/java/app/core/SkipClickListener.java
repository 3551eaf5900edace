/*
 * Click handler for the secondary button of ProtectionConfigStep: it completes the step without
 * opening anything.
 */
package app.core;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	final ProtectionConfigStep step;

	SkipClickListener(ProtectionConfigStep step) {
		this.step = step;
	}

	@Override
	public void onClick(View v) {
		step.completeStep();
	}
}
