/*
 * Adds or shows a BaseDialogFragment through a FragmentManager, and does nothing when a fragment
 * with the same tag is already registered.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentTransactions {
	public static void addFragment(BaseDialogFragment fragment, String tag, FragmentManager manager) {
		showFragmentOrAdd(fragment, tag, manager, true);
	}

	public static void showFragment(BaseDialogFragment fragment, String tag, FragmentManager manager) {
		showFragmentOrAdd(fragment, tag, manager, false);
	}

	private static void showFragmentOrAdd(BaseDialogFragment fragment, String tag, FragmentManager manager, boolean add) {
		// Nothing to do if a fragment with this tag is already present
		if (tag != null) {
			if (manager.findFragmentByTag(tag) != null) {
				return;
			}
		}

		if (!add) {
			fragment.show(manager, tag);
		} else {
			// The add path attaches the fragment through a plain transaction instead of calling
			// the fragment's own show().
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(fragment, tag);
			ft.commit();
		}
	}
}
