package app.core;

import android.support.v7.view.ActionMode;
import android.support.v7.widget.ActionBarContextView;
import android.view.View;

/**
 * Click listener that forwards each click to the wrapped
 * {@link ActionMode}.
 */
class ClickForwarder implements View.OnClickListener {
	final ActionBarContextView owner;
	final ActionMode target;

	ClickForwarder(ActionBarContextView owner, ActionMode target) {
		this.owner = owner;
		this.target = target;
	}

	public void onClick(View v) {
		// Every click finishes the action mode, whichever view raised it.
		this.target.finish();
	}
}
