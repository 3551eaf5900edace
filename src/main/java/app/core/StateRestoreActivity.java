/*
 * Billing-context activity that hands its saved state to an ActivityWindowHelper after the
 * superclass's onPostCreate has run.
 */
package app.core;

import android.os.Bundle;

public class StateRestoreActivity extends BillingContext {
	private final ActivityWindowHelper stateRestorer = new ActivityWindowHelper(this);

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.stateRestorer.onCreate(savedInstanceState);
	}
}
