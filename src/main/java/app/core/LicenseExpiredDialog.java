/*
 * Shows a warning dialog that the license has expired. Its message joins a resource header, a
 * decoded middle part and a resource body, in that order. The negative button just closes the
 * dialog, while the positive button goes through RenewLicenseClickListener to a settings screen.
 * show() adds the fragment through FragmentTransactions under a tag also produced by decode.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.hero.R;
import android.support.v4.app.FragmentManager;

public final class LicenseExpiredDialog extends BaseDialogFragment {
    private static final byte[] ENCODED = {0, -85, 32, 36, 0, 3, -5, -12, -8, 11, 53, -59, -22, 5, 4, -12, 10, -2, 52,
            -63, -8, 5, -12, 63, -58, -8, 5, -14, -6, 5};
    private static int seed = 156;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.str_license_expired_info_caption);
        builder.setIcon(R.drawable.ico_warning_30);
        StringBuilder message = new StringBuilder()
                .append(getString(R.string.str_license_expired_info_text_header));
        // The same table byte serves as all three decode arguments here. show() passes it plus one
        // for value and length, so the two calls give strings of different lengths.
        byte seedByte = ENCODED[0];
        builder.setMessage(message.append(decode(seedByte, seedByte, seedByte).intern())
                .append(getString(R.string.str_license_expired_info_text_body)));
        builder.setNegativeButton(R.string.str_license_expired_info_button_caption, null);
        builder.setPositiveButton(R.string.str_main_screen_license_renew_button_title,
                new RenewLicenseClickListener(this));
        return builder.create();
    }

    public static void show(FragmentManager actionCallback) {
        LicenseExpiredDialog dialog = new LicenseExpiredDialog();
        byte seedByte = ENCODED[0];
        int next = seedByte + 1;
        FragmentTransactions.addFragment(dialog, decode(seedByte, next, next).intern(), actionCallback);
    }

    // Decodes an obfuscated string stored in ENCODED.
    private static String decode(int indexArg, int valueArg, int lengthArg) {
        int pos = 0;
        // Output length is lengthArg * 26 + 1, so lengthArg 2 yields 53 chars. Each later char
        // subtracts data[index] and 3 from the running value, with index starting at indexArg * 2
        // + 4.
        int value = valueArg * 98 + 10;
        byte[] data = ENCODED;
        int index = indexArg * 2 + 4;
        int length = lengthArg * 26 + 1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -value - 3;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + -data[index] - 3;
            index++;
        }
    }
}
