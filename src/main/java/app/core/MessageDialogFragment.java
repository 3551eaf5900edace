/*
 * Shows a warning dialog with the title and message given to newInstance. Both go into the
 * argument bundle under keys built by decode. onCreate reads them back and throws
 * IllegalStateException when the bundle is missing or either value is blank, so onCreateDialog can
 * use them without checks. The title also serves as the tracking name. Here decode interns its own
 * result, so its callers do not.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.hero.R;

public class MessageDialogFragment extends TrackedActivity {
    private static final byte[] encodedData = {96, 48, -114, -31, -27, -17, -3, 15, -9, -1, 66, -70, -1, -16, 68, -80, 81, -69, -6, 66, -69, -13, 8, -16, 0, -24, -14, 5, 4, 66, -70, -1, -16, 68, -80, 81, -69, -6, 66, -69, -13, 8, -16, 0, -22, 1, -1, 14, -1, -17, 5, -17, -3, 15, -9, -1, -22, 1, -1, 14, -1, -24, 8, -14, 5, 4, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};
    private static int seed = 31;
    public static final String TAG = MessageDialogFragment.class.getSimpleName();
    private String message;
    private String title;

    public static MessageDialogFragment newInstance(String title, String message) {
        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        byte b = encodedData[24];
        // The title and message keys come from different decode arguments, and onCreate repeats
        // the exact same expressions to read each value back.
        args.putString(decode(b, -encodedData[80], b), title);
        byte b2 = encodedData[24];
        int i = -encodedData[44];
        args.putString(decode(b2, i, i & 11), message);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Each failure in onCreate uses its own decode arguments, so the exception text
            // differs for a missing bundle, a blank title and a blank message.
            throw new IllegalStateException(decode(seed + 5, encodedData[24], encodedData[24] | 7));
        }
        byte b = encodedData[24];
        this.title = arguments.getString(decode(b, -encodedData[80], b));
        // The title is checked before the message is read, so a blank title fails even when the
        // message is present.
        if (StatusLabels.isBlank(this.title)) {
            throw new IllegalStateException(decode(-encodedData[5], 41, -encodedData[8]));
        }
        byte b2 = encodedData[24];
        int i = -encodedData[44];
        this.message = arguments.getString(decode(b2, i, i & 11));
        if (StatusLabels.isBlank(this.message)) {
            int i2 = -encodedData[25];
            throw new IllegalStateException(decode(i2, 38 | i2, seed & 43));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        builder.setIcon(R.drawable.ic_warning);
        // A null listener means OK only closes the dialog.
        builder.setPositiveButton(R.string.str_wizard_cancel_dialog_btn_ok, null);
        return builder.create();
    }

    @Override // app.core.TrackedActivity
    public String getTrackingName() {
        // After onCreate the title is known to be non-blank, so the tracking name is never blank.
        return this.title;
    }

    // Decodes an obfuscated string from encodedData.
    private static String decode(int start, int offset, int length) {
        int i = 0;
        byte[] encoded = encodedData;
        int state = 65 - offset;
        int decodedByte = 101 - start;
        // The length is length + 11, and state is advanced before each read, so the first entry
        // used is at index 66 - offset.
        byte[] plain = new byte[length + 11];
        if (encoded == null) {
            decodedByte = state + -decodedByte - 3;
        }
        while (true) {
            plain[i] = (byte) decodedByte;
            int i2 = i + 1;
            state++;
            if (i2 != plain.length) {
                // Each step subtracts the table entry and 3 from the previous byte.
                decodedByte += -encoded[state] - 3;
                i = i2;
            } else {
                return new String(plain, 0).intern();
            }
        }
    }
}
