/*
 * Shows a titled message dialog with a closing button and, when link text is given, a second
 * button that hands off to MessageDialogClickListener. newInstance stores the four texts in the
 * argument Bundle under keys built by decryptString, and onCreate reads them back with the same
 * calls, so the two sides must stay in step. onCreateDialog then builds the dialog only from the
 * fields that onCreate filled.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.evvania.hero.R;

/**
 * Message dialog with a closing button and an optional second button;
 * finishes the host activity when cancelled or dismissed.
 */
public class MessageDialogFragment2 extends BaseDialogFragment {
	private static final byte[] encodedBytes = new byte[]{(byte) 107, (byte) 73, (byte) 8, (byte) 64, (byte) 22, (byte) -1, (byte) 1, (byte) -14, (byte) 1, (byte) 6, (byte) 22, (byte) 2, (byte) 3, (byte) -2, (byte) 2, (byte) -12, (byte) 8, (byte) 8, (byte) 13, (byte) -3, (byte) -1, (byte) 13, (byte) 3, (byte) -17, (byte) 8, (byte) 8, (byte) -5, (byte) 14, (byte) 6, (byte) -5, (byte) 22, (byte) -1, (byte) 1, (byte) -14, (byte) 1, (byte) 17, (byte) -5, (byte) 17, (byte) 3, (byte) -15, (byte) 9, (byte) 1, (byte) 22, (byte) -1, (byte) 1, (byte) -14, (byte) 1, (byte) 24, (byte) -8, (byte) 14, (byte) -5, (byte) -4, (byte) 52, (byte) -8, (byte) 15, (byte) -80, (byte) 70, (byte) 1, (byte) 16, (byte) -68, (byte) 80, (byte) -81, (byte) 69, (byte) 6, (byte) -66, (byte) 81, (byte) 10, (byte) -6, (byte) 3, (byte) 22, (byte) -1, (byte) 1, (byte) -14, (byte) 1, (byte) 6, (byte) 22, (byte) 2, (byte) 3, (byte) -2, (byte) 2, (byte) -12, (byte) 22, (byte) -10, (byte) 17, (byte) -11, (byte) 18, (byte) -18, (byte) 20, (byte) -4, (byte) 8};
	private static int seed = 185;
	public static final String TAG = MessageDialogFragment2.class.getSimpleName();
	private String message;
	private String linkText;
	private String buttonText;
	private String title;

	/**
	 * Every Bundle key comes from fixed table entries, so each call yields the same key each time.
	 * onCreate repeats these exact argument combinations, and any change here must be copied there
	 * or the lookups return null.
	 */
	public static MessageDialogFragment2 newInstance(String title, String message, String okButton, String linkText) {
		MessageDialogFragment2 fragment = new MessageDialogFragment2();
		Bundle arguments = new Bundle();
		int firstKey = encodedBytes[6] - 1;
		arguments.putString(decryptString(firstKey, firstKey | 0x25, encodedBytes[58]), title);
		int secondKey = encodedBytes[6] - 1;
		arguments.putString(decryptString(secondKey, secondKey | 0x19, encodedBytes[27]), message);
		int thirdKey = encodedBytes[6] - 1;
		byte thirdOffset = encodedBytes[5];
		arguments.putString(decryptString(thirdKey,  thirdOffset, thirdOffset + 1), okButton);
		// With no link text the key is never written, so onCreate reads null and onCreateDialog
		// leaves out the second button.
		if (linkText != null) {
			arguments.putString(decryptString(encodedBytes[6] - 1, encodedBytes[3],
					-encodedBytes[26]), linkText);
		}

		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle arguments = this.getArguments();
		// Arguments exist only when the fragment was made through newInstance, so the fragment
		// fails at once with an IllegalStateException whose message also comes from decryptString.
		if (arguments == null) {
			byte errorKey = encodedBytes[6];
			throw new IllegalStateException(decryptString(errorKey, errorKey | 0x2e, encodedBytes[40]));
		} else {
			int firstKey = encodedBytes[6] - 1;
			this.title = arguments.getString(decryptString(firstKey, firstKey | 0x25, encodedBytes[58]));
			int secondKey = encodedBytes[6] - 1;
			this.message = arguments.getString(decryptString(secondKey, secondKey | 0x19, encodedBytes[27]));
			int thirdKey = encodedBytes[6] - 1;
			byte thirdOffset = encodedBytes[5];
			this.buttonText = arguments.getString(decryptString(thirdKey, thirdOffset, thirdOffset + 1));
			// This is null when newInstance was called without link text.
			this.linkText = arguments.getString(decryptString(encodedBytes[6] - 1, encodedBytes[3],
					-encodedBytes[26]));
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The activity is wrapped in the light theme with a dark action bar before the builder
		// uses it, so the dialog takes that styling.
		Context context = new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar);
		ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(context);
		builder.setTitle(this.title);
		builder.setMessage(this.message);
		builder.setNegativeButton(this.buttonText, null);
		if (this.linkText != null) {
			builder.setPositiveButton(
					this.linkText,
					new MessageDialogClickListener(this));
		}

		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		finishActivity();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		finishActivity();
	}

	/**
	 * getActivity returns null once the fragment is detached, so a late cancel or dismiss does
	 * nothing instead of throwing a NullPointerException.
	 */
	private void finishActivity() {
		if (this.getActivity() != null)
			this.getActivity().finish();
	}

	/**
	 * Builds a string of 27-lengthKey chars; lengthKey 7, for example, gives 20. The first char is
	 * 101-valueKey*36, and each later one adds the next table byte, read from index offsetKey+5
	 * onward, minus 3. The result is interned, so equal keys share one instance.
	 */
	private static String decryptString(int valueKey, int offsetKey, int lengthKey) {
		int position = offsetKey + 4;
		int outIndex = -1;
		byte[] data = encodedBytes;
		int value = 101 - valueKey * 36;
		int length = 27 - lengthKey;
		byte[] out = new byte[length];
		int last = length - 1;
		if(data == null) {
			value = value + last + -3;
		}

		while(true) {
			position++;
			++outIndex;
			out[outIndex] = (byte)value;
			if(outIndex == last) {
				return (new String(out, 0)).intern();
			}

			value = value + data[position] + -3;
		}
	}
}
