/*
 * Shows a code-entry view built by SecretCodeChecker inside a themed dialog. Once a code is
 * entered, EnterCodeListener publishes the event type held here. show() sets that type before
 * display. onSaveInstanceState and onCreateDialog carry it across recreation under a Bundle key
 * from decodeString. The dialog dismisses itself on resume when the required permissions are
 * missing.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.evvania.UiEventType;
import com.evvania.gui.controls.secretcode.SecretCodeChecker;
import android.support.v4.app.FragmentManager;

public class EnterCodeDialog extends BaseDialogFragment
{
	private static final byte[] keyBytes = {55, 59, 28, -124, -14, 42, -43, 23, -3, 0};
	private static int byteOffset = 253;
	private static final String TAG = EnterCodeDialog.class.getSimpleName();

    /**
     * The listener keeps this dialog and reads eventType only when a code arrives, so a restored
     * type still counts.
     */
    private EnterCodeCallback listener = new EnterCodeListener(EnterCodeDialog.this);
	UiEventType eventType;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The same decodeString call builds the key here, below and in onSaveInstanceState, so all
		// three must stay identical.
		if (savedInstanceState != null && savedInstanceState.containsKey(decodeString(keyBytes[9], keyBytes[9] - 1, keyBytes[9]).intern()))
		{
			// Restoring depends on the saved toString() value being a name that
			// UiEventType.valueOf accepts.
			eventType = UiEventType.valueOf(savedInstanceState.getString(decodeString(keyBytes[9], keyBytes[9] - 1, keyBytes[9]).intern()));
		}

		ThemedAlertDialog.AlertDialogBuilder adb = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
		View secretCodeView = SecretCodeChecker.create(getActivity(), listener, this);
		adb.setView(secretCodeView, 0, 0, 0, 0);
		Dialog dlg = adb.create();
		return dlg;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if (eventType != null)
		{
			outState.putString(decodeString(keyBytes[9], keyBytes[9] - 1, keyBytes[9]).intern(), eventType.toString());
		}
		super.onSaveInstanceState(outState);
	}

	public static void show(FragmentManager manager, UiEventType eventType)
	{
		EnterCodeDialog dialog = new EnterCodeDialog();
		dialog.setEventType(eventType);
		dialog.show(manager, TAG);
	}

	private void setEventType(UiEventType eventType)
	{
		this.eventType = eventType;
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (!PermissionUtils.hasPermissions(getActivity(), PermissionUtils.ppPermissions)) {
	        dismiss();
        }
    }

	// Decodes an obfuscated string constant
	private static String decodeString(int seed, int start, int size)
	{
		// Yields size * 2 + 7 chars. The first value is 85 - seed * 4, and each next value
		// subtracts keyBytes[index] - 6, reading from start + 5 onward within the 10-entry table.
		int pos = 0;
		int length = size * 2 + 7;
		int value = 85 - seed * 4;
		int index = start + 4;
		byte[] data = keyBytes;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null)
		{
			value = value + -index + 6;
		}
		while (true)
		{
			out[pos] = (byte) value;
			index++;
			if (pos == last)
			{
				return new String(out, 0);
			}
			pos++;
			value = value + -data[index] + 6;
		}
	}
}
