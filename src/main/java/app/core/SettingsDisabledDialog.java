/*
 * A cancelable dialog that reports the SMS find settings as disabled, with one OK button handled
 * by SettingsDisabledClickListener. showDialog creates a new instance and shows it through
 * FragmentTransactions under a tag built by decryptString.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.hero.R;
import android.support.v4.app.FragmentManager;

public final class SettingsDisabledDialog extends BaseDialogFragment {
	private static final byte[] encodedBytes = new byte[]{(byte) 58, (byte) 75, (byte) 111, (byte) -101, (byte) 16, (byte) 10, (byte) -63, (byte) 62, (byte) 12, (byte) 17, (byte) -11, (byte) 8, (byte) 17, (byte) 0, (byte) 6, (byte) -48, (byte) 62, (byte) 12, (byte) -1, (byte) 18, (byte) 10, (byte) -1};
	private static int seed = 23;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(this.getActivity());
		builder.setCancelable(true);
		builder.setTitle(R.string.str_sms_find_settings_disabled_hdr);
		builder.setMessage(R.string.str_sms_find_settings_disabled);
		builder.setPositiveButton(
				R.string.str_info_activity_button_ok,
				new SettingsDisabledClickListener(this));
		return builder.create();
	}

	public static void showDialog(FragmentManager listener) {
		SettingsDisabledDialog dialog = new SettingsDisabledDialog();
		byte b = encodedBytes[13];
		// One table byte fills all three keys, so each call yields the same interned tag.
		FragmentTransactions.showFragment(dialog, decryptString(b, b, b).intern(), listener);
	}

	/**
	 * Builds a string of 19-lengthKey*3 chars, so lengthKey must be at most 6: 6 gives one char, 7
	 * gives a negative size and new byte[] throws. The first char is valueKey*2+103, and each
	 * later char adds the table byte, read from index offsetKey*3+4 onward, minus 7.
	 */
	private static String decryptString(int offsetKey, int lengthKey, int valueKey) {
		int position = offsetKey * 3 + 4;
		byte[] data = encodedBytes;
		int outIndex = -1;
		int value = valueKey * 2 + 103;
		int length = 19 - lengthKey * 3;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			int previous = position;
			position = previous + 1;
			value = value + previous + -7;
		}

		while (true) {
			++outIndex;
			out[outIndex] = (byte) value;
			if (outIndex == last) {
				return new String(out, 0);
			}

			byte delta = data[position];
			++position;
			value = value + delta + -7;
		}
	}
}
