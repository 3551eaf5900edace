/*
 * Click handler that opens a URL, fixed at construction, through Utils.openUri in the activity
 * hosting the given fragment.
 */
package app.core;

import android.net.Uri;
import android.view.View;

import com.evvania.kmsshared.Utils;

class DiscountClickListener implements View.OnClickListener {
	final BbyMessageFragment fragment;
	final String url;

	DiscountClickListener(BbyMessageFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// getActivity() returns null once the fragment is detached.
		Utils.openUri(fragment.getActivity(), Uri.parse(url));
	}
}
