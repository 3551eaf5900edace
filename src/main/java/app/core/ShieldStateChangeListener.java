/*
 * Keeps the shield fragment's background and status bar colors in step with the shield state. A
 * repeated notification with the same old and new pair is ignored. The first change, where the old
 * state is null, sets the background color directly; later changes animate from the old state's
 * color to the new one.
 */
package app.core;

import com.evvania.KisShieldFragment;
import com.evvania.KisShieldView;

public class ShieldStateChangeListener implements KisShieldView.OnStateChangesListener {
	final KisShieldFragment fragment;

	public ShieldStateChangeListener(KisShieldFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStateChanged(KisShieldView.ShieldState oldState, KisShieldView.ShieldState newState) {
		if (KisShieldFragment.getLastStates(fragment).newState == newState &&
				KisShieldFragment.getLastStates(fragment).oldState == oldState) {
			return;
		}
		// Stored before the colors change, so a duplicate notification arriving later returns
		// early.
		KisShieldFragment.getLastStates(fragment).oldState = oldState;
		KisShieldFragment.getLastStates(fragment).newState = newState;

		int newColor = KisShieldFragment.getShieldColor(fragment, newState);

		if (oldState == null) {
			KisShieldFragment.getBackgroundView(fragment).setBackgroundColor(newColor);
		} else {
			int oldColor = KisShieldFragment.getShieldColor(fragment, oldState);
			ViewAnimations.animateColor(KisShieldFragment.getBackgroundView(fragment), oldColor, newColor);
		}

		int statusBarColor = KisShieldFragment.getStatusBarColor(fragment, newState);
		ViewUtils2.setStatusBarColor2(fragment.getActivity(), statusBarColor);
	}
}
