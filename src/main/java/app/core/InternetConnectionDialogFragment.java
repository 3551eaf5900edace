/*
 * Shows a dialog saying an internet connection is needed, with the caller's message when one is
 * given and a default string otherwise. newInstance stores the message in the argument bundle
 * under a key built by decode, and onCreate reads it back with the same key. The positive button
 * starts an activity from an intent action built by decode, using request code 0. onActivityResult
 * closes the dialog when that activity returns, while the negative button closes it at once.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.hero.R;

public class InternetConnectionDialogFragment extends TrackedActivity implements DialogInterface.OnClickListener {
    private static final byte[] encodedData = {8, -53, 65, -20, 22, -1, 1, -14, 1, 17, -5, 17, 3, -15, 9, 1, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, 16, -7, 17, 0, -3, -2, -51, 72, -11, 18, 3, -8, 8, -4, 15, -66, 44, -11, 12, -10, 10, -4, 17, 3, 15, -9, -11, 18, 3, -8, 8, -4, 15};
    private static int seed = 70;
    public static final String TAG = InternetConnectionDialogFragment.class.getSimpleName();
    private String message;

    public static InternetConnectionDialogFragment newInstance(String message) {
        InternetConnectionDialogFragment fragment = new InternetConnectionDialogFragment();
        Bundle args = new Bundle();
        byte b = encodedData[14];
        // onCreate rebuilds this key from the same arguments, so the two always agree.
        args.putString(decode(b, b | 20, 119 & (b | 20)).intern(), message);
        fragment.setArguments(args);
        return fragment;
    }

    public static InternetConnectionDialogFragment newInstance() {
        // A null message makes onCreateDialog fall back to the default connection text.
        return newInstance((String) null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A fragment created without newInstance has no arguments and fails here instead of
        // showing a dialog with no state.
        if (arguments == null) {
            throw new IllegalStateException(decode(encodedData[36], encodedData[9], encodedData[22]).intern());
        }
        byte b = encodedData[14];
        this.message = arguments.getString(decode(b, b | 20, (b | 20) & 119).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.str_activation_internet_connection_title);
        // Any message that StatusLabels.isBlank rejects, including the null from the no-argument
        // newInstance, falls back to the string resource.
        if (StatusLabels.isBlank(this.message)) {
            builder.setMessage(R.string.str_activation_internet_connection);
        } else {
            builder.setMessage(this.message);
        }
        builder.setNegativeButton(R.string.str_activation_cancel_button, this);
        builder.setPositiveButton(R.string.str_setup_connection, this);
        // Touching outside the dialog does not close it, so the user has to pick one of the two
        // buttons.
        builder.setCanceledOnTouchOutside(false);
        return builder.create();
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; other values, such as a
        // neutral button, do nothing.
        if (which == -1) {
            byte b = encodedData[36];
            startActivityForResult(new Intent(decode(encodedData[0], b, b).intern()), 0);
        } else if (which == -2) {
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one used in onClick, so the dialog closes when the user comes
        // back from that screen, whatever the result code.
        if (requestCode == 0) {
            dismiss();
        }
    }

    @Override // app.core.TrackedActivity
    public String getTrackingName() {
        return getString(R.string.sn_no_internet_required);
    }

    // Decodes an obfuscated string from encodedData.
    private static String decode(int start, int offset, int lengthOffset) {
        byte[] encoded = encodedData;
        int current = 65 + (start * 4);
        int index = 33 - offset;
        int i = 0;
        // The length is 34 - lengthOffset, the first byte is 65 + 4 * start, and reading begins at
        // table index 33 - offset.
        byte[] plain = new byte[34 - lengthOffset];
        if (encoded == null) {
            current += index - 3;
            index++;
        }
        while (true) {
            plain[i] = (byte) current;
            int i2 = i + 1;
            if (i2 == plain.length) {
                return new String(plain, 0);
            }
            // Each step adds the current table entry minus 3 to the previous byte, then moves one
            // entry forward.
            current += encoded[index] - 3;
            index++;
            i = i2;
        }
    }
}
