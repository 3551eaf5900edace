/*
 * Shows a dialog listing the supported browsers. The names come from the supported_browsers string
 * array, are joined by StringUtils.joinList and are placed into the str_setting_supported_browsers
 * message, with a single close button.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.hero.R;

import java.util.Arrays;

public class SupportedBrowsersDialog extends BaseDialogFragment
{
	public static final String TAG = SupportedBrowsersDialog.class.getSimpleName();

	public SupportedBrowsersDialog()
	{
	}

	public static SupportedBrowsersDialog newInstance()
	{
		return new SupportedBrowsersDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Builds on the activity itself, so the dialog takes the activity's theme rather than a
		// wrapped one.
		ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
		builder.setTitle(R.string.str_supported_browsers_title);
		String[] browsersList = getActivity().getResources().getStringArray(R.array.supported_browsers);
		builder.setMessage(getActivity().getString(R.string.str_setting_supported_browsers, StringUtils.joinList(Arrays.asList(browsersList))));
		builder.setNegativeButton(R.string.str_btn_close, null);
		return builder.create();
	}
}
