package app.core;

import android.view.View;

/**
 * Click listener that forwards each click to the wrapped
 * {@link ActionModeHandle}.
 */
class ClickForwarder implements View.OnClickListener {
	final AdHost owner;
	final ActionModeHandle target;

	ClickForwarder(AdHost owner, ActionModeHandle target) {
		this.owner = owner;
		this.target = target;
	}

	public void onClick(View v) {
		// Every click runs the target action, whichever view raised it.
		this.target.performAction();
	}
}
