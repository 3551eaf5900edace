/*
 * Shows a cancelable alert telling the user that activation failed. The alert has a retry button
 * and a support button, and the support button opens the contact page. showActivationFailed
 * creates the fragment and adds it through FragmentTransactions under a tag that decode rebuilds
 * at run time from encodedTable.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class ActivationFailedDialog extends BaseDialogFragment {
    private static int tableOffset = 4;
    private static final byte[] encodedTable = new byte[]{70, -24, -107, -97, -16, -2, -7, -3, -10, 3, 6, 51, -56, -6, -21, 7, -17, 17, -23, 7, -10, -3, 61, -61, 1, -12, -7, 3, -3, 51, -59, -9, 4, -15, -7, 4};

    public static void showActivationFailed(FragmentManager callback) {
        ActivationFailedDialog activationFailedDialog = new ActivationFailedDialog();
        // All three decode arguments for the tag come from this one table entry, so changing that
        // byte changes the tag.
        int offset = -encodedTable[24];
        // Interning makes every call use one shared tag instance.
        String tag = decode(offset, offset + 1, offset + 1).intern();
        FragmentTransactions.addFragment(activationFailedDialog, tag, callback);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(this.getActivity());
        builder.setCancelable(true);
        builder.setTitle(com.evvania.hero.R.string.str_activation_failed);
        builder.setMessage(com.evvania.hero.R.string.str_compound_activation_failed);
        // Passing no listener leaves the retry button with no action of its own here.
        builder.setPositiveButton(com.evvania.hero.R.string.str_activation_retry_button, null);
        builder.setNegativeButton(com.evvania.hero.R.string.str_activation_support_button, new ActivationFailedClickListener(this));
        return builder.create();
    }

    // Rebuilds a string from the delta-encoded byte table.
    private static String decode(int indexOffset, int valueOffset, int lengthOffset) {
        byte[] table = encodedTable;
        int pos = 0;
        // The first output byte is 99 plus four times valueOffset. The output holds 33 minus twice
        // lengthOffset bytes, so a lengthOffset above 16 gives a negative array size and throws.
        int value = valueOffset * 4 + 99;
        int length = 33 - lengthOffset * 2;
        int index = indexOffset + 4;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + -index - 4;
        }

        while (true) {
            // index is advanced before each read, so the first table entry used is indexOffset
            // plus 5.
            index++;
            out[pos++] = (byte) value;
            if (pos == length) {
                // This String constructor takes each byte as the low half of a char, with high
                // byte 0.
                return new String(out, 0);
            }

            // Each following byte is the previous one minus the table entry minus 4.
            value = value + -table[index] - 4;
        }
    }
}
