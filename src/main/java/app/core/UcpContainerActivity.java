/*
 * Shows the screen that offers sign-in or account creation, and closes itself once a Connected
 * event arrives on the event bus. The listener is registered in onCreate and removed in onDestroy,
 * so no events reach it after the activity is gone.
 */
package app.core;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.evvania.hero.R;

public class UcpContainerActivity extends LockAwareActivity {

	private final EventRegistry controller = new EventRegistry(AppContext.getEventBus());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_container);

		// The bar's up arrow (display option 4); android.R.id.home closes the screen.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(
				R.id.content_container,
				UcpUsefulnessFragment.newInstance())
			.commit();
		}

		// The controller keeps this registration so that unregisterAll in onDestroy can drop it.
		controller.register(UcpEvent.class, MainThreadDispatcher.of(this, new ConnectionListener()));

		com.google.android.apps.analytics.easytracking.GA.四難();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.unregisterAll();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// finish is called, but the item is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	public static Intent createIntent(final Context context) {
		return new Intent(context, UcpContainerActivity.class);
	}

	class ConnectionListener implements EventHandler<UcpEvent> {

		private ConnectionListener() {}

		@Override
		public void handle(final UcpEvent event) {
			switch (event.getEventType()) {
				// Every other event type is ignored.
				case Connected:
					finish();
					break;
			}
		}
	}
}
