/*
 * Click handler for the shield status: publishes an OpenStatuses UI event on the shared bus and
 * records the ShieldTap analytics action.
 */
package app.core;

import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.KisShieldFragment;
import com.evvania.UiEventType;

public class ShieldStatusClickListener implements View.OnClickListener {
	final KisShieldFragment fragment;

	public ShieldStatusClickListener(KisShieldFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppContext.getEventBus().publish(UiEventType.OpenStatuses.newEvent());
		GA.難經本義(GA.MainWindowActions.ShieldTap);
	}
}
