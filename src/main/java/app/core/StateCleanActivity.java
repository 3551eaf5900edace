/*
 * Passes saved state to an ActivityWindowHelper once creation finishes; clearStateKey strips the
 * state key from a bundle and ignores null.
 */
package app.core;

import android.os.Bundle;

public class StateCleanActivity extends SetupActivity {
	private ActivityWindowHelper stateRestorer = new ActivityWindowHelper(this);

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.stateRestorer.onCreate(savedInstanceState);
	}

	public static void clearStateKey(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			savedInstanceState.remove(StateKeys.getStateKey());
	}
}
