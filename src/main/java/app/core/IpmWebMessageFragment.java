/*
 * Shows a message in a NewsWebView and reacts to its callbacks. Progress below 100 updates a
 * progress text, while 100 or a load callback hides the progress layout. A close request finishes
 * the activity, and a refresh reloads the message. The views are looked up in onCreateView, and
 * the first load happens in onActivityCreated, after they are assigned. Title and status callbacks
 * show and remove activity dialogs by resource id.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.ipm.gui.NewsWebView;

public class IpmWebMessageFragment extends IpmMessageFragment implements NewsWebView.OnWebViewEventsListener {
	private NewsWebView webView;
	private LinearLayout progressLayout;
	private TextView progressText;
	private static final byte[] byteArray={79,14,-121,-23,-63,63,0};
	private static int intValue=237;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_ipm_message, container, false);

		webView = (NewsWebView)view.findViewById(R.id.ipmContentWebView);
		// The listener is registered before any load, so progress callbacks have a target.
		webView.setOnWebViewEventsListener(this);

		progressLayout = (LinearLayout)view.findViewById(R.id.progressLayout);
		progressText = (TextView)view.findViewById(R.id.progressText);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads once the activity exists; a refresh reloads without adding the script interface again.
		loadContent(false);
	}

	@Override
	public void onContentLoaded() {
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCloseRequested() {
		getActivity().finish();
	}

	@Override
	public void onRefreshRequested() {
		loadContent(true);
	}

	@Override
	public void onTitleChanged(int resId) {
		// When getActivity() is null the fragment is detached and the callback is dropped.
		if (getActivity() != null)
			getActivity().showDialog(resId);
	}

	@Override
	public void onStatusChanged(int resId) {
		// Dropped as well when no activity is attached.
		if (getActivity() != null)
			getActivity().removeDialog(resId);
	}

	@Override
	public void onProgressChanged(int progress) {
		// Reaching 100 is handled as a finished load.
		if (progress == 100)
			onContentLoaded();
		else
			progressText.setText(String.format(decode(byteArray[6],byteArray[6],byteArray[6]).intern(), progress));
	}

	private void loadContent(boolean refresh) {
		webView.showMessage(getMessage(), refresh);
	}

	// Builds an obfuscated string from the lookup table.
	private static String decode(int indexKey, int valueKey, int lengthKey) {
		byte[] source = byteArray;
		byte[] result = new byte[4 - (lengthKey) * 0x2];
		// The walk starts at 4 - 3 * indexKey, and the length is 4 - 2 * lengthKey.
		int index = 0x4 - (indexKey) * 0x3;
		int value = (valueKey) * 0x3 + 37;
		if (source == null) {
			value = result.length - 1 + -index;
			index++;
		}
		for (int pos = 0; ; pos++) {
			result[pos] = (byte) (value);
			if (pos == result.length - 1) {
				return new String(result, 0);
			}
			// Each next byte is the previous minus the next table entry.
			value = value + -source[index++];
		}
	}
}
